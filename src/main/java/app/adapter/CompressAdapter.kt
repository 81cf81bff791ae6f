package app.adapter

import android.content.Context
import android.widget.ImageView
import app.dialogs.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.CompressEntity

/**
 * Requires a non-null item and uri. The image is skipped when ImageLoader.delegate is null, but the
 * file name is still set.
 */
class CompressAdapter(paths:MutableList<CompressEntity>):BaseQuickAdapter<CompressEntity, BaseViewHolder>(R.layout.item_compress,paths) {
    override fun convert(helper: BaseViewHolder?, item: CompressEntity?) {
        val imageView = helper!!.getView<ImageView>(R.id.iv_compressImg)
        val context: Context = mContext
        val uri = item!!.uri!!
        val view = imageView!!
        ImageLoader.delegate?.loadUri(context, uri, view)

        //设置文件名
        helper.setText(R.id.tv_compressName,item.fileName)
    }
}
