package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCollectionEntity

class CollectionAdapter(data: MutableList<DBCollectionEntity>) :
    c_2<DBCollectionEntity, f_2>(R.layout.item_collection_entity, data) {
    /**
     * Each row shows only the tool name from its entity.
     */
    override fun i(holder: f_2?, item: DBCollectionEntity?) {
        holder?.y(R.id.collectionToolName, item?.toolName)
    }
}
