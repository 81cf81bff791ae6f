/*
 * Writes a bitmap to the given file as JPEG at quality 100, then, on the UI thread, closes the
 * loading dialog and shows a result dialog. The owner.listener.owner chain supplies the activity
 * for both the dialog and the preview launch. The see-picture button hands the file's absolute
 * path to the preview screen.
 */
package picture.action

import android.app.Dialog
import android.graphics.Bitmap
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import com.veldavo.smalltool.R
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import com.veldavo.smalltool.ui.activity.picture.PictureSpecialActivity
import java.io.File
import java.io.FileOutputStream

/**
 * 保存特殊效果的位图
 */
internal class SaveSpecialBitmapTask(private val owner: PictureSpecialActivity.SaveClickListener.SaveBitmapTarget, private val file: File, private val bitmap: Bitmap) : Runnable {

    override fun run() {
        //执行保存
        val fos = FileOutputStream(file)
        // The format is JPEG whatever extension the file has; 100 is the highest quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()

        owner.listener.owner.runOnUiThread {
            //关闭保存载入对话框
            LoadingDialogHelper.dismissDialog(owner.listener.owner.activity)
            //生成一个简单的提示框，可选择查看图片
            val builder = DialogHelper.MessageDialogBuilder(owner.listener.owner.activity)
            builder.setMessage(R.string.text_save_result)
            builder.setNegativeButton(R.string.ok, DismissDialogListener())
            builder.setPositiveButton(R.string.text_see_picture, SeePictureListener())
            builder.show()
        }
    }

    /**
     * 关闭对话框
     */
    private class DismissDialogListener : DialogHelper.OnDialogClickListener {
        override fun onClick(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    /**
     * 点击查看图片对话框回调
     */
    private inner class SeePictureListener : DialogHelper.OnDialogClickListener {
        /**
         * It is an inner class so it can read the outer task's file and owner.
         */
        override fun onClick(dialog: Dialog) {
            dialog.dismiss()
            PicturePreviewActivity.start(owner.listener.owner.activity, arrayListOf(file.absolutePath))
        }
    }
}
