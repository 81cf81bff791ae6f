package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import android.graphics.Bitmap
import android.widget.ImageView
import com.veldavo.smalltool.R

class ImageAdapter(data: MutableList<Bitmap>) :
    c_2<Bitmap, f_2>(R.layout.item_running_apps, data) {

    /**
     * A null item passes null to setImageBitmap, which clears the icon.
     */
    override fun i(helper: f_2?, item: Bitmap?) {
        helper
            ?.w<ImageView>(R.id.runningApkIcon)
            ?.setImageBitmap(item)
    }
}
