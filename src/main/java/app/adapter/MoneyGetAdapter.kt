/*
 * Binds income records as one line for the time and one line for the amount.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBMoneyGetEntity
import com.veldavo.smalltool.utils.formatDateForSecond
import java.text.DecimalFormat

class MoneyGetAdapter(data: MutableList<DBMoneyGetEntity>) :
    BaseQuickAdapter<DBMoneyGetEntity, BaseViewHolder>(R.layout.item_money_get_list, data) {

    override fun convert(helper: BaseViewHolder?, item: DBMoneyGetEntity?) {
        helper!!.setText(R.id.tv_item_money_get_time,"收入时间："+ formatDateForSecond(item?.timeStamp))
        // getMoney is divided by ten and shown with one decimal, so 125 shows as 12.5元. A null
        // item or amount shows 数据异常 instead.
        val income = item?.getMoney
        helper.setText(R.id.tv_item_money_get_need,
            "收入金额："+(income?.let { tenths -> DecimalFormat("0.0").format(tenths / 10F)+"元" } ?: "数据异常"))
    }
}
