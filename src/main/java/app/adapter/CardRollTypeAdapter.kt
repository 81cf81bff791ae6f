/*
 * Shows one card-roll type per item_card_roll_type row, writing its type name into the
 * cardRollTypeName view; rows come from the mutable list passed in.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCardRollTypeEntity

class CardRollTypeAdapter(data: MutableList<DBCardRollTypeEntity>) :
    BaseQuickAdapter<DBCardRollTypeEntity, BaseViewHolder>(R.layout.item_card_roll_type, data) {
    override fun convert(holder: BaseViewHolder?, item: DBCardRollTypeEntity?) {
        holder?.setText(R.id.cardRollTypeName, item?.typeName)
    }
}
