/*
 * Lists files and directories with name, last-modified text and an icon. Pictures and videos get a
 * preview loaded from their path, other files a generic icon and directories a folder icon, all
 * through ImageLoader.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.widget.ImageView
import app.dialogs.ImageLoader
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.MeResourcesEntity
import java.io.File

class ResourcesAdapter(data: MutableList<MeResourcesEntity>) :
    BaseQuickAdapter<MeResourcesEntity, BaseViewHolder>(R.layout.item_resources, data) {
    override fun convert(holder: BaseViewHolder?, item: MeResourcesEntity?) {
        holder?.setText(R.id.resourcesFileName, item?.fileName)
        holder?.setText(R.id.resourcesFileLastTime, item?.fileLastTime)
        // A null item, or a null isFile or isPicture flag, throws NullPointerException here, so
        // every entry must have these flags set. isVideo is read as a plain boolean.
        item?.isFile!!.let {
            if (it) {
                // Pictures and videos show their own preview, other files a generic icon
                if (item?.isPicture!! || item.isVideo) {
                    ImageLoader.loadFile(
                        mContext,
                        File(item.filePath!!),
                        holder!!.getView<ImageView>(R.id.resourcesFileIcon)!!
                    )
                } else {
                    ImageLoader.loadResource(mContext,
                        R.drawable.icon,
                        holder!!.getView<ImageView>(R.id.resourcesFileIcon)!!
                    )
                }
            } else {
                // Entries that are not files are treated as directories and get the directory
                // drawable.
                ImageLoader.loadResource(mContext,
                    R.drawable.directory, holder!!.getView<ImageView>(R.id.resourcesFileIcon)!!
                )
            }
        }
    }
}
