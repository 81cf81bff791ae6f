/*
 * Renders each commemoration day with its title, extra note and a date string built from its year,
 * month and day fields.
 */
package com.veldavo.smalltool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import com.veldavo.smalltool.utils.formateDate

class CommemoraationDayAdapter(data: MutableList<DBCommemorationDayEntity>) :
    BaseQuickAdapter<DBCommemorationDayEntity, BaseViewHolder>(R.layout.item_commemoration_day, data) {
    override fun convert(helper: BaseViewHolder?, item: DBCommemorationDayEntity?) {
        helper?.setText(R.id.tv_item_commemoration_day_title, item?.title)
        helper?.setText(R.id.tv_item_commemoration_day_extra, item?.extra)
        //设置时间
        var strTime = "${item?.year}年"
        strTime += "${formateDate(item?.month)}月"
        strTime += "${formateDate(item?.day)}日"

        helper?.setText(R.id.tv_item_commemoration_day_time, strTime)
    }
}
