/*
 * Takes the result of an asynchronous find of commemoration-day records, copies it into the
 * activity's list and tells the adapter to refresh.
 */
package app.ui.memo.callback

import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import com.veldavo.smalltool.ui.activity.memo.CommemorationDayActivity
import org.litepal.crud.callback.FindMultiCallback

internal class CommemorationDayLoadCallback(private val activity: CommemorationDayActivity) :
    FindMultiCallback<DBCommemorationDayEntity> {
    override fun onFinish(loadedDays: List<DBCommemorationDayEntity>) {
        // An empty result leaves the current list and view untouched.
        if (!loadedDays.isEmpty()) {
            activity.days.clear()
            activity.days.addAll(loadedDays)
            activity.adapter.notifyDataSetChanged()
        }
    }
}
