package app.dialogs

import android.app.Activity
import app.dialog.SizedDialog

object LoadingDialogHelper {

    private var dialog: SizedDialog? = null

    /**
     * showDialog does nothing once the activity is finishing or destroyed; dismissDialog still
     * closes the dialog of a finishing activity, and lets go of it either way.
     */
    fun dismissDialog(activity: Activity) {
        if (!activity.isDestroyed) {
            dialog?.dismiss()
        }
        dialog = null
    }

    fun showDialog(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            // An earlier dialog still on screen is closed first, so dismissDialog always reaches
            // the one showing.
            if (dialog?.ownerActivity?.isDestroyed == false) {
                dialog?.dismiss()
            }
            dialog =
                SizedDialog(activity)
            dialog?.ownerActivity = activity
            dialog?.show()
        }
    }
}
