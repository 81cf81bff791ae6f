/*
 * Shows one budget expense per row: when it was spent, formatted by formatDateForSecond, and how
 * much.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import com.veldavo.smalltool.utils.formatDateForSecond
import java.text.DecimalFormat

class ExpenseBudgetAdapter(data: MutableList<DBMoneyBudEntity>) :
    BaseQuickAdapter<DBMoneyBudEntity, BaseViewHolder>(R.layout.item_expense_budget, data) {
    override fun convert(holder: BaseViewHolder?, item: DBMoneyBudEntity?) {
        holder?.setText(
            R.id.expenseBudgetMonth,
            "支出时间：" + formatDateForSecond(item?.timeStamp)
        )
        // budMoney is divided by ten and shown with one decimal, so 125 shows "12.5元". A null item
        // or amount shows "数据异常" instead.
        holder?.setText(
            R.id.expenseBudgetMoney,
            "支出金额：${item?.budMoney?.let {
                DecimalFormat("0.0").format(it / 10F) + "元"
            } ?: "数据异常"}"
        )
    }
}
