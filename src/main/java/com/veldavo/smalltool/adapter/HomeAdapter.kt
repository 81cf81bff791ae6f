/*
 * Builds home rows, each with the entity's name and an image that ImageLoadUtil loads from
 * item.resources into iv_item_home.
 */
package com.veldavo.smalltool.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.HomeListEntity
import com.veldavo.smalltool.utils.ImageLoadUtil

class HomeAdapter(data: MutableList<HomeListEntity>) :
    BaseQuickAdapter<HomeListEntity, BaseViewHolder>(R.layout.item_home, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeListEntity?) {
        helper?.setText(R.id.tv_item_home, item?.name)
        //加载图片
        val ivHome = helper?.getView<ImageView>(R.id.iv_item_home)

        // The resources value and the image view are both forced non-null with !!, so an entity
        // without resources throws while its row is bound.
        ImageLoadUtil.loadImage(mContext, item?.resources!!, ivHome!!)
    }
}
