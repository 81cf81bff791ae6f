/*
 * Shows one saved collection entry per item_collection_entity row, writing its tool name into
 * collectionToolName; rows come from the mutable list passed in.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCollectionEntity

class CollectionAdapter(data: MutableList<DBCollectionEntity>) :
    BaseQuickAdapter<DBCollectionEntity, BaseViewHolder>(R.layout.item_collection_entity, data) {
    override fun convert(holder: BaseViewHolder?, item: DBCollectionEntity?) {
        holder?.setText(R.id.collectionToolName, item?.toolName)
    }
}
