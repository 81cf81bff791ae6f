package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import android.widget.ImageView
import app.dialogs.ImageLoader
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.MeResourcesEntity
import java.io.File

class ResourcesAdapter(data: MutableList<MeResourcesEntity>) :
    c_2<MeResourcesEntity, f_2>(R.layout.item_resources, data) {
    override fun i(holder: f_2?, item: MeResourcesEntity?) {
        holder?.y(R.id.resourcesFileName, item?.fileName)
        holder?.y(R.id.resourcesFileLastTime, item?.fileLastTime)
        // A null item or isFile throws here; directories skip the picture checks and always get
        // the directory icon.
        item?.isFile!!.let {
            if (it) {
                // Pictures and videos show their own preview, other files a generic icon
                if (item?.isPicture!! || item.isVideo) {
                    // filePath must be non-null for pictures and videos, or this throws before
                    // loading.
                    ImageLoader.loadFile(
                        r,
                        File(item.filePath!!),
                        holder!!.w<ImageView>(R.id.resourcesFileIcon)!!
                    )
                } else {
                    // Any other file shows the generic icon.
                    ImageLoader.loadResource(r,
                        R.drawable.icon,
                        holder!!.w<ImageView>(R.id.resourcesFileIcon)!!
                    )
                }
            } else {
                ImageLoader.loadResource(r,
                    R.drawable.directory, holder!!.w<ImageView>(R.id.resourcesFileIcon)!!
                )
            }
        }
    }
}
