/*
 * Binds overtime records into rows showing the duration, the date and a numbered list of reasons.
 */
package app.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBOverTimeEntity

class OverTimeAdapter(data: MutableList<DBOverTimeEntity>) : BaseQuickAdapter<DBOverTimeEntity, BaseViewHolder>(R.layout.item_over_time_list,data) {

    override fun convert(helper: BaseViewHolder?, item: DBOverTimeEntity?) {

        //设置time time 为分钟
        val time = item?.timeSize!!.toInt()
        // timeSize holds minutes, so 135 gives 2小时15分钟 and 120 gives just 2小时.
        val hours = time/60
        val minute = time%60
        //设置时间
        helper!!.setText(R.id.tv_date,
            "加班时长：" + (
                if(minute==0) hours.toString()+"小时"
                else hours.toString()+"小时"+minute+"分钟"
                ))
        //设置日期
        val date = "加班日期："+item?.year+"年"+item?.month+"月"+item?.day+"日"
        helper.setText(R.id.tv_time,date)
        //设置加班原因
        var intro =  item?.note!!
        // The note must be non-null. A non-empty note is split on "-" into numbered lines, so a-b
        // becomes "1. a" and "2. b" on separate lines. An empty note is shown as it is.
        if (!TextUtils.isEmpty(intro)){
            val split = intro.split(*arrayOf("-"))
            var i = 0
            val addIntro = StringBuffer()
            for (reason in split){
                if(i==0){
                    // Only the lines after the first get a leading newline, so the text has no
                    // blank first line.
                    addIntro.append(i+1).append(". ").append(reason)
                }else{
                    addIntro.append("\n").append(i+1).append(". ").append(reason)
                }
                i++
            }
            intro = addIntro.toString()
        }

        helper.setText(R.id.tv_intro,intro)


    }
}
