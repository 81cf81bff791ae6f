package app.dialogs

import android.app.Activity
import app.dialog.SizedDialog

object DialogHelper2 {

    private var dialog: SizedDialog? = null

    /**
     * Both methods do nothing once the activity is finishing or destroyed.
     */
    fun dismissDialog(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog?.dismiss()
        }
    }

    fun showDialog(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            // Each show stores a new dialog, so dismissDialog reaches only the latest one.
            dialog =
                SizedDialog(activity)
            dialog?.show()
        }
    }
}
