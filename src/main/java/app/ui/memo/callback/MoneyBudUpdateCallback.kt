/*
 * When an update or delete finishes, sets RESULT_OK and finishes the activity, whatever the
 * affected row count, zero included.
 */
package app.ui.memo.callback

import android.app.Activity
import com.veldavo.smalltool.ui.activity.memo.AddMoneyBudGetActivity
import org.litepal.crud.callback.UpdateOrDeleteCallback

internal class MoneyBudUpdateCallback(private val activity: AddMoneyBudGetActivity) : UpdateOrDeleteCallback {
    override fun onFinish(rowsAffected: Int) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
