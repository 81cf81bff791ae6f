package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import common.util.AppUtils

class CommemorationAdapter(data: MutableList<DBCommemorationDayEntity>) :
    c_2<DBCommemorationDayEntity, f_2>(R.layout.item_commemoration, data) {

    override fun i(helper: f_2?, item: DBCommemorationDayEntity?) {
        helper
            ?.y(R.id.commemorationTitle, item?.title)
        helper
            ?.y(R.id.commemorationExtra, item?.extra)
        // Joins year, month and day into one 年月日 label; month and day go through formatDatePart,
        // year is shown raw.
        helper
            ?.y(
                R.id.commemorationCreateTime,
                "${item?.year}年${AppUtils.formatDatePart(item?.month)}月${AppUtils.formatDatePart(item?.day)}日"
            )
    }
}
