package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import com.veldavo.smalltool.utils.formateDate

class CommemorationAdapter(data: MutableList<DBCommemorationDayEntity>) :
    BaseQuickAdapter<DBCommemorationDayEntity, BaseViewHolder>(R.layout.item_commemoration, data) {

    override fun convert(helper: BaseViewHolder?, item: DBCommemorationDayEntity?) {
        helper
            ?.setText(R.id.commemorationTitle, item?.title)
        helper
            ?.setText(R.id.commemorationExtra, item?.extra)
        // Joins year, month and day into one 年月日 label; month and day go through formateDate,
        // year is shown raw.
        helper
            ?.setText(
                R.id.commemorationCreateTime,
                "${item?.year}年${formateDate(item?.month)}月${formateDate(item?.day)}日"
            )
    }
}
