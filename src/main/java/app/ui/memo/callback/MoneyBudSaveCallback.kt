/*
 * After an asynchronous save of a budget record succeeds, sets RESULT_OK and leaves the screen
 * through the back action; a failed save keeps the screen open.
 */
package app.ui.memo.callback

import android.app.Activity
import com.veldavo.smalltool.ui.activity.memo.AddMoneyBudGetActivity
import org.litepal.crud.callback.SaveCallback

internal class MoneyBudSaveCallback(private val activity: AddMoneyBudGetActivity) : SaveCallback {
    override fun onFinish(success: Boolean) {
        if (success) {
            activity.setResult(Activity.RESULT_OK)

            activity.onBackPressed()
        }
    }
}
