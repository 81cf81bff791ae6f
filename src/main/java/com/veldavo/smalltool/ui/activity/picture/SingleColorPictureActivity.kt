/*
 * Builds an image filled with one colour at a chosen width and height, shows it as a preview and
 * saves it as a JPEG. The select button opens ColorSelectActivity, and its result gives a colour
 * name and colour string. fillBitmapWithColor then rebuilds the bitmap from these and the width
 * and height fields. The seek bars keep those fields up to date, and the checkbox links the two
 * bars. Saving writes the current bitmap on a background thread and then offers to open the saved
 * file.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import com.veldavo.smalltool.utils.getSavePicturePath
import com.google.android.material.checkbox.MaterialCheckBox
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.ColorSelectActivity
import java.io.File
import java.io.FileOutputStream

class SingleColorPictureActivity : BaseActivity() {

    lateinit var colorCheckBox: MaterialCheckBox
    lateinit var saveButton: TextView
    lateinit var selectButton: TextView
    lateinit var widthSeekBar: AppCompatSeekBar
    lateinit var heightSeekBar: AppCompatSeekBar
    lateinit var previewImage: ImageView
    lateinit var widthLabel: TextView
    lateinit var heightLabel: TextView

    /**
     * This stays null until a colour is picked while both sizes are non-zero, and saving needs it
     * to be non-null.
     */
    var bitmap: Bitmap? = null

    /**
     * onActivityResult matches this code to recognise the colour picker's answer.
     */
    val colorRequestCode = 201
    /**
     * These mirror the seek bar progress, and the starting value 50 is used until a bar reports a
     * change.
     */
    var width = 50
    var height = 50
    /**
     * colorName becomes the file name, and colorValue is the string passed to Color.parseColor.
     */
    var colorName:String? = ""
    var colorValue:String? = ""


    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_single_color_picture
    }

    override fun initToolbar() {

    }

    override fun initTitle() {
        saveButton.setOnClickListener {

            // If no bitmap exists or no colour name is set, the click does nothing.
            if(bitmap != null && !TextUtils.isEmpty(colorName)){

                // File writing runs off the UI thread, and every view or dialog change goes back
                // through runOnUiThread.
                Thread(Runnable {

                    // The file goes into a folder named after the app, and a colour named "Red" is
                    // saved as Red.jpg there. Saving the same colour name again overwrites the
                    // earlier file.
                    val savePath = getSavePicturePath(context) + context.getString(R.string.app_name) + File.separator
                    val saveFile = File(savePath, "${colorName!!}.jpg")
                    if (saveFile.parentFile != null && !saveFile.parentFile.exists()) {
                        saveFile.parentFile.mkdirs()
                    }

                    val fileOutputStream = FileOutputStream(saveFile)
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()

                    runOnUiThread {
                        LoadingDialogHelper.dismissDialog(activity)
                        val messageDialogBuilder:DialogHelper.MessageDialogBuilder = DialogHelper.MessageDialogBuilder(activity)
                        messageDialogBuilder.setMessage(R.string.save_success)
                        messageDialogBuilder.setNegativeButton(R.string.action_ignore, object : DialogHelper.OnDialogClickListener{
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                            }
                        })
                        messageDialogBuilder.setPositiveButton(R.string.what_look, object : DialogHelper.OnDialogClickListener{
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                                PicturePreviewActivity.start(activity,arrayListOf(saveFile.absolutePath))
                            }
                        })
                        messageDialogBuilder.create()
                    }

                }).start()
            }


        }

        selectButton.setOnClickListener {
            launchActivityForResult(activity, ColorSelectActivity::class.java, colorRequestCode)
        }

        // Checking the box with unequal sizes sets the height bar to the width. The height
        // listener then sets height to that value, the bitmap is redrawn square, and unchecking
        // changes nothing.
        colorCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && width != height) {
                heightSeekBar.progress = width
                fillBitmapWithColor(colorValue)
            }
        }

        widthSeekBar.setOnSeekBarChangeListener(object:SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // While linked, the other bar is set to this value. Its listener sets this bar
                // back to the same value, and SeekBar raises no callback for an unchanged value,
                // so the two bars settle.
                width = progress
                if(colorCheckBox.isChecked){
                    heightSeekBar.progress = progress
                }

                // The label follows every step of the drag, but the bitmap is rebuilt only when
                // the drag is released.
                widthLabel.text = "宽(${progress}px)"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Before a colour has been picked, colorValue is empty, so releasing the bar
                // changes only the size fields.
                fillBitmapWithColor(colorValue)
            }

        })

        heightSeekBar.setOnSeekBarChangeListener(object:SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                height = progress
                if(colorCheckBox.isChecked){
                    widthSeekBar.progress = progress
                }
                heightLabel.text = "高(${progress}px)"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                fillBitmapWithColor(colorValue)
            }

        })

    }

    override fun initViews() {
        colorCheckBox = findViewById(R.id.cb_single_color)
        widthLabel = findViewById(R.id.tv_single_color_width)
        heightLabel = findViewById(R.id.tv_single_color_height)
        widthSeekBar = findViewById(R.id.seek_single_color_width)
        heightSeekBar = findViewById(R.id.seek_single_color_height)
        selectButton = findViewById(R.id.tv_single_color_select)
        saveButton = findViewById(R.id.tv_single_color_save)
        previewImage = findViewById(R.id.iv_single_color)
    }

    override fun initData() {

    }

    override fun initListeners() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or unrelated result keeps the previous colour and preview.
        if (Activity.RESULT_OK == resultCode && requestCode == colorRequestCode) {
            if (data != null) {
                // A missing extra gives null. A null colorValue is skipped when drawing, and a
                // null colorName blocks saving.
                colorName = data.getStringExtra("s_name")
                colorValue = data.getStringExtra("s_color")
                fillBitmapWithColor(colorValue)
            }
        }
    }


    /**
     * Each call allocates a new bitmap of the current width and height instead of reusing the old
     * one. For example, "#FF0000" fills it opaque red, while a string that Color.parseColor cannot
     * read throws.
     */
    fun fillBitmapWithColor(color:String?) {
        // A zero size leaves no bitmap, since createBitmap rejects a zero dimension; a null or
        // empty color is skipped. A 50x50 ARGB_8888 bitmap takes 50 × 50 × 4 = 10,000 bytes.
        if (width == 0 || height == 0) {
            bitmap = null
            previewImage.setImageBitmap(null)
        } else if (!TextUtils.isEmpty(color)) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap!!.eraseColor(Color.parseColor(color))
            previewImage.setImageBitmap(bitmap)
        }
    }
}
