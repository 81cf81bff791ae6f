/*
 * Dialog click listener that does nothing but dismiss the dialog it is given.
 */
package dialog.action

import android.app.Dialog
import app.dialogs.DialogHelper

/**
 * 关闭对话框
 */
internal class DismissDialogListener : DialogHelper.OnDialogClickListener {
    override fun onClick(dialog: Dialog) {
        dialog.dismiss()
    }
}
