/*
 * Lets the user pick an image, type a text and tune its color, transparency, spacing and size,
 * then tiles that text diagonally across a copy of the image and writes the result as a JPEG on a
 * background thread. Every control's listener stores its value in a field and calls drawWatermark,
 * which rebuilds watermarkBitmap from the untouched sourceBitmap. The save listener reads only
 * watermarkBitmap, so nothing is saved until both an image and a non-empty text exist. The five
 * settings round-trip through one JSON string in preferences: written on save and read back in
 * initToolbar.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.exifinterface.media.ExifInterface
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import app.dialogs.PrefsHelper
import com.veldavo.smalltool.utils.saveJpeg
import com.veldavo.smalltool.utils.getImageName
import com.veldavo.smalltool.utils.getSavePicturePath
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.shizhefei.view.largeimage.LargeImageView
import java.io.File
import org.json.JSONObject

/**
 * 图片水印
 */
class PictureWaterMarkActivity : BaseActivity() {

    /**
     * JSON keys shared by the save listener and initToolbar; renaming one makes previously saved
     * settings fall back to their defaults.
     */
    val contentKey = "content"
    val colorKey = "color"
    val alphaKey = "alpha"
    val sizeKey = "size"
    val spaceKey = "space"

    lateinit var imageView: LargeImageView
    lateinit var editText: EditText
    lateinit var alphaLabel: TextView
    lateinit var spaceLabel: TextView
    lateinit var sizeLabel: TextView
    lateinit var alphaSeekBar: AppCompatSeekBar
    lateinit var spaceSeekBar: AppCompatSeekBar
    lateinit var sizeSeekBar: AppCompatSeekBar
    lateinit var radioGroup: RadioGroup
    lateinit var colorRadioButton1: RadioButton
    lateinit var colorRadioButton2: RadioButton
    lateinit var selectButton: TextView
    lateinit var saveButton: TextView

    /**
     * Defaults used until initToolbar overwrites them from saved settings; alpha is read as a
     * transparency percentage, space in dp and size in sp.
     */
    var alpha: Int = 80
    var color: Int = Color.WHITE
    var space: Int = 40
    var size: Int = 30

    var text: String = ""
    /**
     * Holds the rotation taken from the last picked image's EXIF orientation: 0, 90, 180 or 270.
     */
    var rotateDegrees = 0

    /**
     * Created on the first drawWatermark call and reused afterwards; textSize, color and alpha are
     * reassigned on every draw.
     */
    var textPaint: TextPaint? = null

    /**
     * 保存图片
     */
    class SaveClickListener(val activity: PictureWaterMarkActivity) :
        View.OnClickListener {

        /**
         * Does nothing while watermarkBitmap is null, that is, before an image is picked or while
         * the text is empty.
         */
        override fun onClick(v: View?) {
            val bitmap = activity.watermarkBitmap
            if (bitmap != null) {
                LoadingDialogHelper.showDialog(activity.activity)
                // Defaults to true when the flag has never been stored, so settings are remembered
                // unless that preference was turned off.
                val isAutoSave =
                    PrefsHelper.delegate?.getBoolean("water_mark_status_key", true)!!
                if (isAutoSave) {
                    // Stores the current settings before the file is written, so they are kept
                    // even if the save itself then fails.
                    val settings = JSONObject()
                    settings.put(activity.contentKey, activity.text)
                    settings.put(activity.colorKey, activity.color)
                    settings.put(activity.alphaKey, activity.alpha)
                    settings.put(activity.sizeKey, activity.size)
                    settings.put(activity.spaceKey, activity.space)
                    PrefsHelper.delegate
                        ?.putString("water_mark_content_key", settings.toString())
                }
                // The bitmap is captured now; later edits assign a new copy to watermarkBitmap and
                // never draw into this one.
                Thread(SaveRunnable(bitmap, this)).start()
            }
        }

        /**
         * Runs off the main thread; every UI call it makes is posted back through runOnUiThread.
         */
        class SaveRunnable(
            val bitmap: Bitmap,
            val listener: SaveClickListener
        ) : Runnable {

            override fun run() {
                val context = listener.activity.context
                val outDir = getSavePicturePath(context)
                // Builds the target folder by concatenating the base path and the output
                // subfolder, ending in a separator so the file name can be appended.
                val outputDir =
                    outDir + context.getString(R.string.app_finish_path_output) + File.separator
                val newFile = File(outputDir, getImageName())
                val dir: File? = newFile.parentFile
                if (dir != null && !dir.exists()) {
                    dir.mkdirs()
                }
                // A folder that cannot be made or written closes the progress dialog with a toast
                // instead of the result dialog.
                // JPEG keeps no alpha channel. Quality 100 is the least lossy setting.
                if (!saveJpeg(listener.activity.activity, bitmap, newFile)) {
                    return
                }
                // Reached only when saveJpeg reports success; the dialog lets the user either
                // dismiss it or open the new file.
                listener.activity.runOnUiThread {
                    LoadingDialogHelper.dismissDialog(listener.activity.activity)
                    val builder = DialogHelper.MessageDialogBuilder(listener.activity.activity)
                    builder.setMessage(R.string.app_finish_confirm)
                    builder.setNegativeButton(
                        R.string.app_cancel
                    ) { dialog -> dialog.dismiss() }
                    builder.setPositiveButton(
                        R.string.app_finish_preview
                    ) { dialog ->
                        dialog.dismiss()
                        // Passes a one-element list holding the saved file's absolute path.
                        PicturePreviewActivity.start(
                            listener.activity.activity,
                            arrayListOf(newFile.absolutePath)
                        )
                    }
                    builder.create()
                }
            }
        }
    }

    /**
     * Wires every control to redraw with the current fields; it reads the lateinit views, so
     * initViews must already have run.
     */
    override fun initTitle() {
        saveButton.setOnClickListener(SaveClickListener(this))
        selectButton.setOnClickListener { launchFileSelectActivity(activity, 1001) }
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Redraws on each keystroke; clearing the text makes drawWatermark drop
                // watermarkBitmap, which disables saving.
                text = s.toString()
                drawWatermark(sourceBitmap, text, alpha, color, space, size)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Only the two known buttons change the color; the field is updated before the redraw
        // reads it.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_water_mark_1 -> {
                    color = Color.WHITE
                    drawWatermark(sourceBitmap, text, alpha, color, space, size)
                }
                R.id.rb_water_mark_2 -> {
                    color = Color.BLACK
                    drawWatermark(sourceBitmap, text, alpha, color, space, size)
                }
            }
        }
        alphaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Higher progress means a more transparent mark, since drawWatermark inverts this
                // value into the paint alpha.
                alpha = progress
                updateAlphaLabel(progress)
                drawWatermark(sourceBitmap, text, alpha, color, space, size)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        spaceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                space = progress
                updateSpaceLabel(progress)
                drawWatermark(sourceBitmap, text, alpha, color, space, size)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                size = progress
                updateSizeLabel(progress)
                drawWatermark(sourceBitmap, text, alpha, color, space, size)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Restores saved settings into the fields and controls. With nothing saved, the empty JSON
     * object makes every opt call return its default.
     */
    override fun initToolbar() {
        val def = JSONObject().toString()
        val keyString = PrefsHelper.delegate?.getString("water_mark_content_key", def)!!
        val settings = JSONObject(keyString)
        // If initTitle's listeners are already attached, this setText and the progress setters
        // below trigger redraws, which only clear watermarkBitmap while no image is loaded.
        editText.setText(settings.optString(contentKey, ""))
        color = settings.optInt(colorKey, Color.WHITE)
        // Any saved color other than white selects the second button, whose listener sets black.
        if (color == Color.WHITE) {
            colorRadioButton1.isChecked = true
        } else {
            colorRadioButton2.isChecked = true
        }
        // Each field is assigned before its seek bar, so a listener fired by the progress change
        // sees the same value.
        alpha = settings.optInt(alphaKey, alpha)
        alphaSeekBar.progress = alpha
        size = settings.optInt(sizeKey, size)
        sizeSeekBar.progress = size
        space = settings.optInt(spaceKey, space)
        spaceSeekBar.progress = space
        updateAlphaLabel(alpha)
        updateSpaceLabel(space)
        updateSizeLabel(size)
        // Shows a placeholder until an image is picked.
        imageView.setImage(R.drawable.empty_bg)
    }

    override fun initData() {}

    /**
     * Binds every lateinit view; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun initViews() {
        imageView = findViewById(R.id.iv_water_mark)
        editText = findViewById(R.id.et_water_mark)
        alphaLabel = findViewById(R.id.tv_water_mark_text_alpha)
        spaceLabel = findViewById(R.id.tv_water_mark_text_space)
        sizeLabel = findViewById(R.id.tv_water_mark_text_size)
        alphaSeekBar = findViewById(R.id.seek_water_mark_alpha)
        spaceSeekBar = findViewById(R.id.seek_water_mark_space)
        sizeSeekBar = findViewById(R.id.seek_water_mark_size)
        radioGroup = findViewById(R.id.rg_water_mark)
        colorRadioButton1 = findViewById(R.id.rb_water_mark_1)
        colorRadioButton2 = findViewById(R.id.rb_water_mark_2)
        selectButton = findViewById(R.id.tv_water_mark_select)
        saveButton = findViewById(R.id.tv_water_mark_save)
    }

    override fun initListeners() {}

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_picture_water_mark

    /**
     * sourceBitmap is the picked image already rotated upright and never drawn on; watermarkBitmap
     * is the latest rendered copy, or null when there is nothing to save.
     */
    var sourceBitmap: Bitmap? = null
    var watermarkBitmap: Bitmap? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            if (requestCode == 114) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        // Two streams are opened because ExifInterface consumes one while reading
                        // the metadata and decodeStream needs its own from the start.
                        val inputStream = contentResolver.openInputStream(uri)
                        // Cleared first, so a failed open or decode leaves no earlier image
                        // behind.
                        sourceBitmap = null
                        if (inputStream != null) {
                            val inputStream2 = contentResolver.openInputStream(uri)
                            val src = inputStream2.use { BitmapFactory.decodeStream(it) }
                            val metadata = inputStream.use { ExifInterface(it) }
                            // Defaults to 1 (normal) when the tag is missing; orientations other
                            // than the three rotations, such as mirrored ones, leave the image
                            // unrotated.
                            val orientation = metadata.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                            rotateDegrees = 0
                            when (orientation) {
                                ExifInterface.ORIENTATION_ROTATE_90 -> {
                                    rotateDegrees = 90
                                }
                                ExifInterface.ORIENTATION_ROTATE_180 -> {
                                    rotateDegrees = 180
                                }
                                ExifInterface.ORIENTATION_ROTATE_270 -> {
                                    rotateDegrees = 270
                                }
                            }
                            val matrix = Matrix()
                            matrix.postRotate(rotateDegrees.toFloat())
                            if (src != null) {
                                // With the rotation in the matrix and filtering on, a 4000x3000
                                // image tagged ROTATE_90 becomes 3000x4000.
                                sourceBitmap =
                                    Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
                            }
                        }
                        // Without text the bare image is shown, and the drawWatermark call that
                        // follows only clears watermarkBitmap.
                        text = editText.text.toString()
                        if (TextUtils.isEmpty(text)) {
                            imageView.setImage(sourceBitmap)
                        }
                        drawWatermark(sourceBitmap, text, alpha, color, space, size)
                    }
                }
            }
        }
    }

    /**
     * Values outside 0..100 leave the label unchanged; the other two labels do the same with 0..60
     * and 0..50.
     */
    fun updateAlphaLabel(progress: Int) {
        if (progress in 0..100) {
            alphaLabel.text = "${progress}%"
        }
    }

    fun updateSpaceLabel(progress: Int) {
        if (progress in 0..60) {
            spaceLabel.text = "${progress}px"
        }
    }

    fun updateSizeLabel(progress: Int) {
        if (progress in 0..50) {
            sizeLabel.text = "${progress}px"
        }
    }

    fun drawWatermark(
        src: Bitmap?,
        text: String,
        alpha: Int,
        color: Int,
        space: Int,
        size: Int
    ) {
        // When there is no bitmap or the text is empty, nothing is drawn and the view keeps what it
        // showed before; watermarkBitmap is cleared, so save has no stale watermark to write.
        if (src != null && !TextUtils.isEmpty(text)) {
            var paint = textPaint
            val metrics = resources.displayMetrics
            // space is treated as dp; at density 2, a value of 40 gives 80 px.
            val spacePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space.toFloat(), metrics)
            if (paint == null) {
                paint = TextPaint()
                textPaint = paint
                paint.isAntiAlias = true
                paint.isDither = true
                paint.isFilterBitmap = true
                paint.textAlign = Paint.Align.CENTER
            }
            paint.textSize =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    size.toFloat(),
                    resources.displayMetrics
                )
            paint.color = color
            // Inverts the transparency percentage into the paint's 0..255 alpha: 80 gives 20 *
            // 2.55 = 51, and 0 gives 255, fully opaque.
            paint.alpha = ((100 - alpha) * 2.55f).toInt()
            val bound = Rect()
            // getTextBounds gives the tight glyph box, and its width and height set the tiling
            // pitch.
            paint.getTextBounds(text, 0, text.length, bound)
            val textWidth = bound.width()
            val textHeight = bound.height()

            // A mutable ARGB_8888 copy is made on every call, so redraws never stack on old text,
            // at the cost of one full-size bitmap per change.
            watermarkBitmap = src.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(watermarkBitmap!!)
            val width = canvas.width
            val height = canvas.height
            canvas.save()

            // Rotates 30 degrees counterclockwise about the top-left origin; every coordinate
            // below is in this rotated frame.
            val drawDegrees = -30f
            canvas.rotate(drawDegrees)
            // 计算出斜边的长度
            val y = Math.PI / 6
            // tan(30°) times height is how far rows must reach to the left of x = 0 for the
            // rotated rows to reach the bottom-left corner; for 1000x800 it is about 461.9.
            val tan = (Math.tan(y) * height).toFloat()
            val sqrtHeight = height / Math.cos(y)
            val sinWidth = Math.sin(y) * (width - tan)
            // For 1000x800: sqrtHeight is about 923.8, sinWidth 0.5 * (1000 - 461.9) is about
            // 269.1, so max is about 800 + (923.8 - 530.9), roughly 1192.9.
            val max = canvas.height.toFloat() + (sqrtHeight - (height - sinWidth))
            // Row count: with textHeight 40 and spacePx 40, ceil(1192.9 / 80) = 15.
            val numberX = Math.ceil(max / (textHeight + spacePx)).toInt()
            val totalWidth = tan + width
            // Column count across tan + width: with textWidth 200, ceil(1461.9 / 240) = 7.
            val numberY = Math.ceil((totalWidth / (textWidth + spacePx)).toDouble()).toInt()
            var offsetY: Float
            var offsetX: Float
            var startX: Float
            var startY: Float
            // 画布绕原点旋转，每行从 -tan 开始并隔行错开，确保旋转后能铺满画布
            var i = 1
            while (i <= numberX) {
                // Even-numbered rows shift right by half a column pitch, 120 in the example, which
                // gives the staggered brick pattern.
                offsetX = ((i - 1) % 2).toFloat() * (textWidth / 2 + spacePx / 2)
                startX = -tan + offsetX
                var j = 0
                while (j < numberY) {
                    // With center alignment, drawX is the middle of each word; columns are one
                    // textWidth + spacePx apart.
                    val drawX = (textWidth + spacePx) * j + startX
                    // Baselines fall at textHeight * i + (i - 1) * spacePx, so rows sit textHeight
                    // + spacePx apart: 40, 120, 200 and so on in the example.
                    startY = textHeight * i.toFloat()
                    if (i != 1) {
                        offsetY = (i - 1) * spacePx
                        startY += offsetY
                    }
                    canvas.drawText(text, drawX, startY, paint)
                    j++
                }
                i++
            }
            // Shows the rendered copy; it stays in watermarkBitmap for the save listener.
            imageView.setImage(watermarkBitmap)
        } else {
            watermarkBitmap = null
        }
    }

}
