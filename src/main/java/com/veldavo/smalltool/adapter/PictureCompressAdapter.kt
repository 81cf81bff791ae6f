/*
 * Lists files as rows, each showing the image loaded from that file by ImageLoadUtil and the
 * file's name underneath.
 */
package com.veldavo.smalltool.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.utils.ImageLoadUtil
import java.io.File

class PictureCompressAdapter(paths: List<File>) :
        BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_picture_compress, paths) {
    override fun convert(helper: BaseViewHolder?, item: File?) {
        val imageView = helper?.getView<ImageView>(R.id.iv_item_picture_compress)

        // item and the image view are forced non-null here, so a null entry throws; after this
        // call item.name needs no null check.
        ImageLoadUtil.loadImage(mContext, item!!, imageView!!)

        helper?.setText(R.id.tv_item_picture_compress, item.name)
    }
}
