package app.task

import android.text.TextUtils
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import com.veldavo.smalltool.ui.activity.MainActivity
import org.litepal.crud.callback.FindMultiCallback
import java.util.Calendar

class CommemorationCallback(private val activity: MainActivity) :
    FindMultiCallback<DBCommemorationDayEntity> {
    override fun onFinish(dbCommemorationDayEntityList: List<DBCommemorationDayEntity>) {
        if (!dbCommemorationDayEntityList.isEmpty()) {          //非空
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is 0-based, so January becomes 1 to match item.month.
            val monthNow = calendar[Calendar.MONTH] + 1
            val dayNow = calendar[Calendar.DAY_OF_MONTH]
            for (item in dbCommemorationDayEntityList) {
                val month = item.month
                val day = item.day
                // Only entries in an earlier month are skipped. Day checks below compare day of
                // month alone.
                if (month < monthNow) {             //月份已过，跳过
                    continue
                }
                // A match today sets the distance to 0 and stops the scan, so no later entry
                // replaces it.
                if (day == dayNow) {              //同一天
                    activity.pageSizeLimit = 0
                    activity.searchFilter = String.format(
                        activity.getString(R.string.layout_commemoration_today),
                        item.title
                    )
                    break
                }
                if (day > dayNow) {
                    // Days remaining: today 10 and item day 13 give 3. It replaces the current
                    // pick only if it is smaller than pageSizeLimit.
                    val temp = day - dayNow
                    if (temp < activity.pageSizeLimit) {
                        activity.searchKeyword = item.title
                        activity.pageSizeLimit = temp
                    }
                }
            }
            // The later-on text is built only when the closest distance is neither 0 (today,
            // already set) nor 5.
            if (activity.pageSizeLimit != 0 && activity.pageSizeLimit != 5) {
                //0表示今天
                if (!TextUtils.isEmpty(activity.searchKeyword)) {
                    activity.searchFilter = String.format(
                        activity.getString(R.string.layout_commemoration_later_on),
                        activity.pageSizeLimit.toString(),
                        activity.searchKeyword
                    )
                }
            }
            // An empty filter clears the text rather than leaving the old one.
            if (!TextUtils.isEmpty(activity.searchFilter)) {           //搜索条件非空
                MainActivity.getCommemorationView(activity).text = activity.searchFilter
            } else {
                MainActivity.getCommemorationView(activity).text = ""
            }
        } else {
            MainActivity.getCommemorationView(activity).text = ""
        }
    }
}
