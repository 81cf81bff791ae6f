/*
 * Dialog click handler whose only action is to dismiss the dialog it receives.
 */
package app.ui.memo.callback

import android.app.Dialog
import app.dialogs.DialogHelper

internal class DismissDialogListener : DialogHelper.OnDialogClickListener {
    override fun onClick(dialog: Dialog) {
        dialog.dismiss()
    }
}
