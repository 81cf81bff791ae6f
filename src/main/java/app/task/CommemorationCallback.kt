/*
 * Receives commemoration days from a LitePal query and writes a reminder into MainActivity's
 * commemoration view. A day count of zero sets the today text and ends the scan; otherwise the
 * smallest count below the activity's nearestDays is kept with its title. These fields live on the
 * activity, so earlier calls' values carry over.
 */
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
            for (item in dbCommemorationDayEntityList) {
                // The entry's next date from today on (this year, or next year once passed), and
                // the whole days until it; both keep the current time of day.
                val date = (calendar.clone() as Calendar).apply {
                    set(Calendar.MONTH, item.month - 1)
                    set(Calendar.DAY_OF_MONTH, item.day)
                    // 1 March seen on 10 March moves to next year: 356 days, or 357 across a 29
                    // February.
                    if (before(calendar)) add(Calendar.YEAR, 1)
                }
                // Rounding absorbs a daylight-saving hour, which would otherwise truncate 3 days
                // to 2.
                val days = Math.round((date.timeInMillis - calendar.timeInMillis) / 86400000.0).toInt()
                if (days == 0) {              //同一天
                    activity.nearestDays = 0
                    activity.commemorationText = String.format(
                        activity.getString(R.string.layout_commemoration_today),
                        item.title
                    )
                    // Entries after a today match are not checked.
                    break
                }
                // Days remaining: 10 March to 13 March gives 3. It replaces the current pick only
                // if it is smaller than nearestDays.
                if (days < activity.nearestDays) {
                    activity.nearestTitle = item.title
                    activity.nearestDays = days
                }
            }
            // For 0 or 5, commemorationText keeps its earlier value.
            if (activity.nearestDays != 0 && activity.nearestDays != 5) {
                //0表示今天
                if (!TextUtils.isEmpty(activity.nearestTitle)) {
                    activity.commemorationText = String.format(
                        activity.getString(R.string.layout_commemoration_later_on),
                        activity.nearestDays.toString(),
                        activity.nearestTitle
                    )
                }
            }
            if (!TextUtils.isEmpty(activity.commemorationText)) {           //纪念日提示非空
                MainActivity.getCommemorationView(activity).text = activity.commemorationText
            } else {
                MainActivity.getCommemorationView(activity).text = ""
            }
        } else {
            MainActivity.getCommemorationView(activity).text = ""
        }
    }
}
