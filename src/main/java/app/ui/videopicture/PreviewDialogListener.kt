/*
 * Dialog click handler that closes the dialog and then opens the picture preview screen for the
 * one saved frame file.
 */
package app.ui.videopicture

import android.app.Dialog
import app.dialogs.DialogHelper
import com.veldavo.smalltool.ui.activity.audio_video.VideoGetPictureActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import java.io.File

internal class PreviewDialogListener(
    private val owner: VideoGetPictureActivity.SaveFrameTask.SaveResultHandler,
    private val file: File
) : DialogHelper.OnDialogClickListener {
    override fun onClick(dialog: Dialog) {
        dialog.dismiss()

        // The file path is passed as a one-item list, and the activity is taken from the handler's
        // outer task.
        PicturePreviewActivity.start(VideoGetPictureActivity.asAppCompatActivity(owner.getOuter().activity), arrayListOf(file.absolutePath))
    }
}
