/*
 * Binds each stored expense record to one list row with two labelled texts: its time goes through
 * formatDateForSecond and its amount through formatMoney. The quick-adapter base calls convert for
 * a row with that row's entity.
 */
package com.veldavo.smalltool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import com.veldavo.smalltool.utils.formatDateForSecond
import java.text.DecimalFormat

class BudMoneyRecordAdapter(data: MutableList<DBMoneyBudEntity>) :
    BaseQuickAdapter<DBMoneyBudEntity, BaseViewHolder>(R.layout.item_money_bud, data) {
    override fun convert(helper: BaseViewHolder?, item: DBMoneyBudEntity?) {
        helper?.setText(R.id.tv_item_bud_time, "支出时间：${formatDateForSecond(item?.timeStamp)}")
        helper?.setText(R.id.tv_item_bud_money, "支出金额：${formatMoney(item?.budMoney)}")
    }

    //金额
    private fun formatMoney(money: Long?): String {
        return if (money != null) {
            val df = DecimalFormat("0.0")
            "${df.format(money / 10f)}元"
        } else "数据异常"
    }
}
