/*
 * Binds each card-roll record to one item_card_roll row. The info text goes in as it is, while
 * number and extra are each put into their own format-string resource before display.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCardRollEntity

class CardRollAdapter(data: MutableList<DBCardRollEntity>) :
    BaseQuickAdapter<DBCardRollEntity, BaseViewHolder>(R.layout.item_card_roll, data) {
    override fun convert(holder: BaseViewHolder?, item: DBCardRollEntity?) {
        holder?.setText(R.id.cardInfo, item?.info)
        holder?.setText(
            R.id.cardNumber,
            String.format(mContext.getString(R.string.card_number_d), item?.number)
        )
        holder?.setText(
            R.id.cardExtra,
            String.format(mContext.getString(R.string.card_extra_d), item?.extra)
        )
    }
}
