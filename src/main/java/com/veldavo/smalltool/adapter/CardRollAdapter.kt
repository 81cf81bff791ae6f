/*
 * Fills each card row with its info text and two texts built from string resources, using the
 * adapter's mContext to read those format strings.
 */
package com.veldavo.smalltool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCardRollEntity

class CardRollAdapter(data: MutableList<DBCardRollEntity>) :
    BaseQuickAdapter<DBCardRollEntity, BaseViewHolder>(R.layout.item_card_roll, data) {
    override fun convert(helper: BaseViewHolder?, item: DBCardRollEntity?) {
        helper?.setText(R.id.tv_item_card_roll_title, item?.info)
        // The number and extra texts come from layout_card_adapter_* format strings with the item
        // field substituted, so changing a placeholder in those resources changes what this row
        // shows.
        helper?.setText(
            R.id.tv_item_card_roll_number,
            String.format(mContext.getString(R.string.layout_card_adapter_number), item?.number)
        )
        helper?.setText(
            R.id.tv_item_card_roll_extra,
            String.format(mContext.getString(R.string.layout_card_adapter_extra), item?.extra)
        )
    }
}
