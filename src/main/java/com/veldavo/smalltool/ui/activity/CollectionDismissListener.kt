/*
 * Negative-button handler that only closes the dialog, with no other effect.
 */
package com.veldavo.smalltool.ui.activity

import android.app.Dialog
import app.dialogs.DialogHelper

class CollectionDismissListener : DialogHelper.OnDialogClickListener
{
    override fun onClick(dialog: Dialog)
    {
        dialog.dismiss()
    }
}
