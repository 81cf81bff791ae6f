/*
 * Shows the chosen image Uris in a draggable list, loading each one into a CustomSquareImageView;
 * dragging support comes from BaseItemDraggableAdapter.
 */
package com.veldavo.smalltool.adapter

import android.net.Uri
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.custom.CustomSquareImageView
import com.veldavo.smalltool.utils.ImageLoadUtil

class PictureToGifAdapter(data: MutableList<Uri>) :
        BaseItemDraggableAdapter<Uri, BaseViewHolder>(R.layout.item_picture_to_gif, data) {
    override fun convert(helper: BaseViewHolder?, item: Uri?) {
        val view = helper?.getView<CustomSquareImageView>(R.id.iv_item_picture)

        //加载
        ImageLoadUtil.loadImage(mContext, item!!, view!!)
    }
}
