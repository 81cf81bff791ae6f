/*
 * Dialog click listener that only dismisses the dialog it receives.
 */
package picture.action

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
