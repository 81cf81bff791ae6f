package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import common.util.AppUtils
import java.text.DecimalFormat

class ExpenseBudgetAdapter(data: MutableList<DBMoneyBudEntity>) :
    c_2<DBMoneyBudEntity, f_2>(R.layout.item_expense_budget, data) {
    override fun i(holder: f_2?, item: DBMoneyBudEntity?) {
        holder?.y(
            R.id.expenseBudgetMonth,
            "支出时间：" + AppUtils.formatTime(item?.timeStamp)
        )
        // budMoney is divided by ten with one decimal, e.g. 125 shows as 12.5元; null shows 数据异常.
        holder?.y(
            R.id.expenseBudgetMoney,
            "支出金额：${item?.budMoney?.let {
                DecimalFormat("#.0").format(it / 10F) + "元"
            } ?: "数据异常"}"
        )
    }
}
