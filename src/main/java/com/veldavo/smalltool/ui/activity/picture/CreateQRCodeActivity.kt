/*
 * Turns typed text into a QR code image, saves it as a JPEG, records it in the history table and
 * shows it with a result dialog. A tap reaches SaveAction.onClick on the main thread, which shows
 * the loading dialog and starts SaveQrCodeTarget on a new thread. That thread encodes the image
 * and writes the file, then posts back to the main thread to dismiss the loading dialog, set the
 * image and open the dialog. createQrCodeBitmap in the companion does the ZXing encoding and needs
 * no activity.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBQRCodeHistory
import com.veldavo.smalltool.utils.ToastUtil
import com.veldavo.smalltool.utils.getPictureQRCodePath
import picture.action.ShareQrCodeListener
import java.io.FileOutputStream

/**
 * 二维码生成：输入文字，生成二维码图片并保存，同时记入生成历史
 */
class CreateQRCodeActivity : BaseActivity() {

    lateinit var etQrCodeContent: EditText
    lateinit var tvQrCodeCreate: TextView
    lateinit var ivQrCode: ImageView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_create_qr_code
    }

    override fun initViews() {
        customTitle = findViewById(R.id.custom_title)
        etQrCodeContent = findViewById(R.id.et_qr_code_content)
        tvQrCodeCreate = findViewById(R.id.tv_qr_code_create)
        ivQrCode = findViewById(R.id.iv_qr_code)
    }

    override fun initToolbar() {}

    override fun initData() {}

    override fun initTitle() {
        // 标题栏的更多按钮打开生成历史
        customTitle.setOnMoreClickListener(View.OnClickListener {
            launchActivity(activity, QRCodeHistoryActivity::class.java)
        })
        //生成并保存二维码
        tvQrCodeCreate.setOnClickListener(SaveAction(this))
    }

    override fun initListeners() {}

    /**
     * 点击生成：在子线程里编码、保存，再回到主线程显示结果
     */
    class SaveAction(val activity: CreateQRCodeActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            val content = activity.etQrCodeContent.text.toString().trim()
            // The input is trimmed first, so text of only spaces counts as empty and starts no
            // work.
            if (TextUtils.isEmpty(content)) {
                //没有输入内容
                ToastUtil.showToast(activity.context, R.string.qr_code_empty_tips)
                return
            }
            LoadingDialogHelper.showDialog(activity.activity)
            Thread(SaveQrCodeTarget(this, content)).start()
        }

        /**
         * 生成二维码图片，写入文件和历史记录，然后弹出结果对话框
         */
        class SaveQrCodeTarget(val parent: SaveAction, private val content: String) : Runnable {

            /**
             * Runs off the main thread, so it touches only the bitmap, the file and the database
             * until the runOnUiThread block.
             */
            override fun run() {
                val bitmap = createQrCodeBitmap(content, QR_CODE_SIZE)
                val file = getPictureQRCodePath(parent.activity.context)
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                // 记入生成历史
                DBQRCodeHistory(content, file.absolutePath).save()

                // Views and dialogs must be changed on the main thread, so everything after the
                // save is posted there.
                parent.activity.runOnUiThread {
                    // getAppActivity returns the same activity object that onClick passed to
                    // showDialog.
                    LoadingDialogHelper.dismissDialog(getAppActivity(parent.activity))
                    parent.activity.ivQrCode.setImageBitmap(bitmap)
                    val builder = DialogHelper.MessageDialogBuilder(getAppActivity(parent.activity))
                    builder.setMessage(R.string.qr_code_create_success)
                    builder.setNegativeButton(R.string.qr_code_cancel, DialogHelper.OnDialogClickListener { dialog ->
                        dialog.dismiss()
                    })
                    // The positive button hands this Runnable and the saved file's path to
                    // ShareQrCodeListener.
                    builder.setPositiveButton(R.string.qr_code_look, ShareQrCodeListener(this, file.absolutePath))
                    builder.show()
                }
            }
        }
    }

    companion object {
        /**
         * 二维码图片的边长（像素）
         */
        const val QR_CODE_SIZE = 600

        fun getAppActivity(createQRCodeActivity: CreateQRCodeActivity): Activity {
            return createQRCodeActivity.activity
        }

        /**
         * 用 ZXing 把文字编码成黑白的二维码位图（UTF-8，可含中文）
         */
        fun createQrCodeBitmap(content: String, size: Int): Bitmap {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            // The quiet zone is one module wide instead of ZXing's default of four, which leaves
            // more of the 600 px for the code itself.
            hints[EncodeHintType.MARGIN] = 1
            // ZXing scales the matrix up to at least the requested size, so with QR_CODE_SIZE the
            // bitmap comes out about 600x600.
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            val width = matrix.width
            val height = matrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // Pixels are stored row by row: x=3, y=2 in a 600-wide matrix lands at index
                    // 2*600+3 = 1203.
                    pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
    }
}
