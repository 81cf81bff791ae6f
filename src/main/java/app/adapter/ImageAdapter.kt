package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.graphics.Bitmap
import android.widget.ImageView
import com.veldavo.smalltool.R

/**
 * Shows a list of bitmaps, one per item_running_apps row, in the runningApkIcon view; a null item
 * clears that image.
 */
class ImageAdapter(data: MutableList<Bitmap>) :
    BaseQuickAdapter<Bitmap, BaseViewHolder>(R.layout.item_running_apps, data) {

    override fun convert(helper: BaseViewHolder?, item: Bitmap?) {
        helper
            ?.getView<ImageView>(R.id.runningApkIcon)
            ?.setImageBitmap(item)
    }
}
