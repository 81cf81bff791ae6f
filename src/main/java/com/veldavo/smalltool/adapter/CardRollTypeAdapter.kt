/*
 * Shows each card-roll type as a row holding only its typeName. The view id starts with rv_ but
 * receives setText, so it has to be a text view in item_card_roll_type.
 */
package com.veldavo.smalltool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCardRollTypeEntity

//类型Adapter
class CardRollTypeAdapter(data: MutableList<DBCardRollTypeEntity>) :
    BaseQuickAdapter<DBCardRollTypeEntity, BaseViewHolder>(R.layout.item_card_roll_type, data) {
    override fun convert(helper: BaseViewHolder?, item: DBCardRollTypeEntity?) {
        helper?.setText(R.id.rv_item_card_roll_type, item?.typeName)
    }
}
