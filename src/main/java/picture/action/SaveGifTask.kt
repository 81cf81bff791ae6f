/*
 * Runnable that builds an animated GIF from the activity's selected pictures and saves it to the
 * picture GIF path. Each picture is decoded, scaled to 480 by 480 and added as a frame to an
 * encoder that writes into an in-memory buffer. After finish, the buffer is copied into the file.
 * If a decode or a write fails, the loading dialog closes with a toast and the task stops. On
 * success, back on the UI thread, a result dialog replaces the loading dialog and can open the GIF
 * in the preview screen.
 */
package picture.action

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import app.gif.GifEncoder
import com.veldavo.smalltool.utils.dismissLoadingWithToast
import com.veldavo.smalltool.utils.getPictureGifPath
import com.veldavo.smalltool.R
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import com.veldavo.smalltool.ui.activity.picture.PictureToGifActivity
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * 合成 Gif 动画
 */
internal class SaveGifTask(private val activity : PictureToGifActivity) : Runnable {

    override fun run() {
        // 首先创建一个字节数组输出流, 编码结果将被写入此流中, 初始化编码器并设置参数
        val bos = ByteArrayOutputStream()
        val gifEncoder = GifEncoder()
        // The encoder writes into bos, so the finished GIF stays in memory until the file step;
        // the delay works out to 200 / 10.0f, which rounds to 20.
        gifEncoder.start(bos)
        gifEncoder.repeat = 0
        gifEncoder.delay= Math.round(200 / 10.0f)

        //开始合成
        activity.selectedUris.forEach {
            // An undecodable picture stops the whole task: the loading dialog closes, a toast says
            // so, and no file is written.
            val bitmap: Bitmap = activity.contentResolver.openInputStream(it).use { input -> BitmapFactory.decodeStream(input) }
                ?: run {
                    dismissLoadingWithToast(activity.activity, R.string.picture_read_failed)
                    return
                }
            //每一帧缩放到 480 x 480
            val width: Int = bitmap.width
            val height: Int = bitmap.height
            val targetSize = 480f
            // Width and height are scaled separately, so the aspect ratio is not kept: a 960x240
            // picture gets factors 0.5 and 2.0 and still ends up as 480x480.
            val scaleWidth = targetSize / width
            val scaleHeight = targetSize / height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            // createBitmap()方法中定义的参数x+width要小于或等于bitmap的宽度，y+height要小于或等于bitmap的高度
            gifEncoder.addFrame(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true))

        }
        //合成完成
        gifEncoder.finish()

        //获取合成 Gif, 然后保存到文件, 并显示结果对话框
        val saveFile = getPictureGifPath(activity.context)
        // A file that cannot be written (storage full) ends the task the same way, with its own
        // toast.
        try {
            // use closes the file stream even when a write throws; only IOException is caught
            // here.
            FileOutputStream(saveFile).use { fos ->
                bos.writeTo(fos)
                bos.flush()
                fos.flush()
            }
        } catch (e: IOException) {
            dismissLoadingWithToast(activity.activity, R.string.picture_save_failed)
            return
        }
        bos.close()

        // Dialogs are views and must be handled on the UI thread, so the whole result step is
        // posted there.
        activity.runOnUiThread {
            //关闭显示对话框
            LoadingDialogHelper.dismissDialog(activity.activity)

            //创建结果对话框
            val builder = DialogHelper.MessageDialogBuilder(activity.activity)
            builder.setMessage(R.string.text_save_gif_result)
            builder.setNegativeButton(R.string.ok, DismissDialogListener())
            builder.setPositiveButton(R.string.text_see_picture, object : DialogHelper.OnDialogClickListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    PicturePreviewActivity.start(activity.activity, arrayListOf(saveFile.absolutePath))
                }
            })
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
}
