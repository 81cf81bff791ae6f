/*
 * Lists saved collection entries, writing each entity's toolName into the row's single text view;
 * the base adapter passes one entity for each row.
 */
package com.veldavo.smalltool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCollectionEntity

//收藏Adapter
class CollectionAdapter(data: MutableList<DBCollectionEntity>) :
    BaseQuickAdapter<DBCollectionEntity, BaseViewHolder>(R.layout.item_collection, data) {
    override fun convert(helper: BaseViewHolder?, item: DBCollectionEntity?) {
        helper?.setText(R.id.tv_item_collection, item?.toolName)
    }
}
