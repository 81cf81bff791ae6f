/*
 * Dialog button listener that dismisses the dialog and opens the image at path in the preview
 * screen.
 */
package picture.action

import android.app.Dialog
import app.dialogs.DialogHelper
import com.veldavo.smalltool.ui.activity.picture.CreateQRCodeActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity

/**
 * 点击确认按钮，显示二维码
 */
internal class ShareQrCodeListener(private val owner: CreateQRCodeActivity.SaveAction.SaveQrCodeTarget, private val path :String) : DialogHelper.OnDialogClickListener {
    override fun onClick(dialog: Dialog) {
        dialog.dismiss()
        // The preview is started from the activity that getAppActivity returns for the owner's
        // parent.
        PicturePreviewActivity.start(CreateQRCodeActivity.getAppActivity(owner.parent.activity), arrayListOf(path))
    }
}
