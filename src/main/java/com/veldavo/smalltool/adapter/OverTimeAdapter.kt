/*
 * Shows overtime records: getHout turns the duration in minutes into hours and minutes, the date
 * is joined from year, month and day, and formatNote turns a dash-separated note into numbered
 * lines.
 */
package com.veldavo.smalltool.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBOverTimeEntity

class OverTimeAdapter(data: MutableList<DBOverTimeEntity>) :
    BaseQuickAdapter<DBOverTimeEntity, BaseViewHolder>(R.layout.item_over_time_record, data) {
    override fun convert(helper: BaseViewHolder?, item: DBOverTimeEntity?) {
        // timeSize is converted to Int and forced non-null, so a record without a duration throws
        // here; the Int is then read as minutes.
        helper?.setText(R.id.tv_item_over_time_size, "加班时长：${getHout(item?.timeSize?.toInt()!!)}")
        //日期
        var dataStr = "加班日期：${item?.year}年"
        dataStr += "${item?.month}月"
        dataStr += "${item?.day}日"
        helper?.setText(R.id.tv_item_over_time_date, dataStr)
        //备注
        helper?.setText(R.id.tv_item_over_time_note, formatNote(item?.note!!))

    }

    //格式化
    private fun formatNote(note: String): String {
        var newString = note
        if (!TextUtils.isEmpty(newString)) {
            val strings = note.split("-")
            val builder = StringBuffer()
            for ((index, string) in strings.withIndex()) {
                if (index == 0) {
                    //第一个
                    builder.append(index + 1).append(". ").append(string)
                } else {
                    builder.append("\n").append(index + 1).append(". ").append(string)
                }
            }
            newString = builder.toString()
        }
        return newString
    }

    //获取小时和分钟
    private fun getHout(minute: Int): String {
        val h = minute / 60  //商
        val mod = minute % 60 //余数

        if (mod == 0) {
            return "$h" + "小时"
        } else {
            return "$h" + "小时" + "$mod" + "分钟"
        }
    }
}
