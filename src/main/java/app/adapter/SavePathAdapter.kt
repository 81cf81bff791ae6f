package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.SavePathEntity

/**
 * Shows each save-path option as a title line and an info line in an item_save_path row; rows come
 * from the mutable list passed in.
 */
class SavePathAdapter(data: MutableList<SavePathEntity>) :
    BaseQuickAdapter<SavePathEntity, BaseViewHolder>(R.layout.item_save_path, data) {
    override fun convert(holder: BaseViewHolder?, item: SavePathEntity?) {
        holder?.setText(R.id.savePathItemTitle, item?.title)
        holder?.setText(R.id.savePathItemInfo, item?.info)
    }
}
