/*
 * Drives each picture tool of the app through Robolectric as a user would. A test opens a screen
 * with open() and feeds it files through pick(), which plays the file picker's answer to request
 * code 114 by pausing, restarting and resuming the screen around the result. It then clicks
 * buttons and reads the views, the files written and the LitePal table. Work that a screen runs
 * off the main thread is awaited by waitFor(), which idles the paused main looper between polls.
 * Input is made on the fly: JPEGs in a private folder, and GIFs either from GifEncoder or byte by
 * byte with GifWriter.
 */
package com.veldavo.smalltool

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialogs.PrefsHelper
import app.dialogs.ToastHolder
import app.gif.GifEncoder
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.GifDecoder as GlideGifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.veldavo.smalltool.entity.DBQRCodeHistory
import com.veldavo.smalltool.ui.activity.ColorSelectActivity
import com.veldavo.smalltool.ui.activity.FileSelectActivity
import com.veldavo.smalltool.ui.activity.picture.CreateQRCodeActivity
import com.veldavo.smalltool.ui.activity.picture.FindPictureExifInfoActivity
import com.veldavo.smalltool.ui.activity.picture.GIFConvertPictureActivity
import com.veldavo.smalltool.ui.activity.picture.PictureCompressActivity
import com.veldavo.smalltool.ui.activity.picture.PictureCutActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import com.veldavo.smalltool.ui.activity.picture.PictureSpecialActivity
import com.veldavo.smalltool.ui.activity.picture.PictureSplitActivity
import com.veldavo.smalltool.ui.activity.picture.PictureToGifActivity
import com.veldavo.smalltool.ui.activity.picture.PictureWaterMarkActivity
import com.veldavo.smalltool.ui.activity.picture.QRCodeHistoryActivity
import com.veldavo.smalltool.ui.activity.picture.SingleColorPictureActivity
import com.veldavo.smalltool.utils.getSavePicturePath
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs
import kotlin.random.Random

/**
 * 图片工具（issue 6）：每个工具像用户那样走一遍——打开页面、经文件选择的结果（请求码 114）选图、
 * 点按钮、看界面、看写出的文件和数据库；再测这些工具所依赖的规则。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureToolsTest {

    /**
     * Robolectric's application for the running test; being a getter, it is looked up again on
     * every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A folder for picked pictures under the app's private files; mkdirs runs on every access and
     * simply returns false once the folder exists.
     */
    private val dir get() = File(app.filesDir, "picked").apply { mkdirs() }

    @Before
    fun setUp() {
        // Clears the static toast reference before each test, so every test starts with no toast
        // held there.
        ToastHolder.toast = null
    }

    @After
    fun tearDown() {
        // Glide keeps a process-wide instance; tearing it down after each test keeps its threads
        // and caches from one test's application out of the next.
        Glide.tearDown()
    }

    // ---------------------------------------------------------------- helpers

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls cond until it holds, failing with the text in what after 30 seconds of wall-clock
     * time. Each round first idles the main looper, because what worker threads post there runs
     * only when the paused looper is idled. It then sleeps 10 ms so those threads get time to run.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /**
     * Maps each activity made by open() to its controller, so returnResult can drive that
     * activity's lifecycle later. JUnit makes a new test instance per test, so the map holds only
     * the current test's screens.
     */
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        // setup() creates, starts and resumes the activity as a launch would.
        val controller = Robolectric.buildActivity(cls, intent).setup().visible()
        controllers[controller.get()] = controller
        // Runs what start-up posted to the main looper, such as first layouts and adapter updates,
        // before any view is read.
        idle()
        return controller.get()
    }

    /**
     * The screen asked another one for a result: it pauses and stops while that one runs, then
     * comes back (restart, the result, resume) as on a device.
     */
    private fun returnResult(activity: Activity, request: Intent, resultCode: Int, result: Intent?) {
        // getValue throws for an activity not made by open(), so every result goes to a tracked
        // controller.
        val controller = controllers.getValue(activity)
        controller.pause().stop()
        idle()
        controller.restart()
        // Robolectric finds the pending request by its intent and delivers the result to
        // onActivityResult with that request's code.
        shadowOf(activity).receiveResult(request, resultCode, result)
        controller.resume()
        idle()
    }

    private fun Activity.click(id: Int) {
        // Clicks the view with this id and runs what the click posted to the main looper. Work
        // moved to other threads still needs waitFor.
        findViewById<View>(id).performClick()
        idle()
    }

    private fun picture(name: String, w: Int, h: Int, draw: (Canvas) -> Unit): File {
        // Draws into an ARGB bitmap and stores it as a JPEG at quality 95, so colours come back
        // only near the drawn ones. That is why colour checks go through near() with a tolerance.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        val file = File(dir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    private fun solid(name: String, w: Int, h: Int, color: Int) = picture(name, w, h) { it.drawColor(color) }

    /** A grey picture with noise in every pixel: its JPEG is big, so compressing needs lower qualities. */
    private fun noise(name: String, w: Int, h: Int): File {
        // A fixed seed gives the same noise, and so the same JPEG sizes, on every run; the quality
        // search in the compress test depends on that.
        val random = Random(7)
        // Each channel is drawn from 100 to 139 per pixel, so neighbouring pixels differ and the
        // JPEG cannot shrink much.
        val bitmap = Bitmap.createBitmap(IntArray(w * h) { Color.rgb(100 + random.nextInt(40), 100 + random.nextInt(40), 100 + random.nextInt(40)) },
            w, h, Bitmap.Config.ARGB_8888)
        val file = File(dir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    /** The file picker's part: the screen asks FileSelectActivity (114), which hands back the file. */
    private fun pick(activity: Activity, selectId: Int, file: File, fileType: Int = 1001, title: String = file.nameWithoutExtension) {
        activity.click(selectId)
        // Takes the latest start-for-result off Robolectric's list, so each start is seen only
        // once.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FileSelectActivity::class.java.name, request.intent.component!!.className)
        assertEquals(114, request.requestCode)
        assertEquals(fileType, request.intent.getIntExtra("file_type", 0))
        // The answer carries the file both as a file Uri and as path, name and title extras. The
        // title defaults to the name without its extension, and some tools name their output after
        // it.
        val result = Intent().setData(Uri.fromFile(file))
            .putExtra("file_path", file.absolutePath)
            .putExtra("file_name", file.name)
            .putExtra("file_title_name", title)
        returnResult(activity, request.intent, Activity.RESULT_OK, result)
    }

    /** The crop screen the activity opened runs and hands its result back. */
    private fun crop(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, request.requestCode)
        assertEquals(UCropActivity::class.java.name, request.intent.component!!.className)
        // Only create() runs on the crop screen. The test expects that screen to have set
        // RESULT_OK and its result intent by then, with no user input. That intent then goes back
        // to the caller as the crop's answer.
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, request.intent).create().get()
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).resultCode)
        returnResult(activity, request.intent, Activity.RESULT_OK, shadowOf(cropScreen).resultIntent)
    }

    /**
     * The newest dialog shown in this test, whether or not it is still on screen.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun dialogMessage() = dialog().findViewById<TextView>(R.id.message).text.toString()

    /** Waits for the result dialog with this message, then presses its positive button. */
    private fun confirmResult(messageId: Int) {
        val message = app.getString(messageId)
        // The latest dialog must be showing and carry exactly this string. A missing dialog or
        // message view makes the check false instead of throwing, so polling goes on.
        waitFor("dialog '$message'") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<TextView>(R.id.message)?.text?.toString() == message } == true }
        dialog().findViewById<View>(R.id.btn_positive).performClick()
        idle()
    }

    /** A step on a worker thread failed: this toast says so and the loading dialog is gone. */
    private fun assertFailedWith(messageId: Int) {
        // The toast text is compared with the resource string; once it appears, the latest dialog,
        // the loading one, must be closed.
        waitFor("toast '${app.getString(messageId)}'") { ShadowToast.getTextOfLatestToast() == app.getString(messageId) }
        assertFalse(dialog().isShowing)
    }

    /** The preview the last click opened, as its list of paths. */
    private fun previewPaths(activity: Activity): List<String> {
        // Consumes the latest plain start, checks that it targets PicturePreviewActivity and
        // returns its image_data list. The !! fails the test when that extra is missing.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PicturePreviewActivity::class.java.name, started.component!!.className)
        return started.getStringArrayListExtra("image_data")!!
    }

    /**
     * BitmapFactory returns null for a file it cannot decode; error() turns that into a failure
     * naming the path.
     */
    private fun decode(path: String): Bitmap = BitmapFactory.decodeFile(path) ?: error("not a picture: $path")

    /**
     * Compares red, green and blue separately and ignores alpha. With the default of 24, expected
     * pure red (255, 0, 0) matches a JPEG pixel of (240, 10, 5). It does not match (220, 0, 0),
     * where red is off by 35.
     */
    private fun near(expected: Int, actual: Int, tolerance: Int = 24) =
        abs(Color.red(expected) - Color.red(actual)) <= tolerance &&
            abs(Color.green(expected) - Color.green(actual)) <= tolerance &&
            abs(Color.blue(expected) - Color.blue(actual)) <= tolerance

    /**
     * Masking with 0xFFFFFF drops alpha, so the message shows six hex digits of RGB for each
     * colour.
     */
    private fun assertColor(expected: Int, actual: Int, tolerance: Int = 24) =
        assertTrue("expected ~#%06X, got #%06X".format(expected and 0xFFFFFF, actual and 0xFFFFFF), near(expected, actual, tolerance))

    /**
     * True only when the view holds a BitmapDrawable whose pixel at (1, 1) is near the colour. Any
     * other drawable, or none, gives false, so a poll on it keeps waiting.
     */
    private fun shows(view: ImageView, colour: Int) =
        (view.drawable as? BitmapDrawable)?.bitmap?.let { near(colour, it.getPixel(1, 1)) } == true

    private fun listDialogPick(position: Int) {
        val rv = dialog().findViewById<RecyclerView>(R.id.list)
        // Lets the dialog's RecyclerView lay out first; without a layout,
        // findViewHolderForAdapterPosition finds no holder and the !! fails.
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        // The choice takes effect only once the list dialog's positive button is pressed.
        dialog().findViewById<View>(R.id.list_btn_positive).performClick()
        idle()
    }

    // ---------------------------------------------------------------- 1. compress

    @Test
    fun compressListsPicksRemovesOnLongPressAndWritesSmallJpegs() {
        val activity = open(PictureCompressActivity::class.java)
        val rv = activity.findViewById<RecyclerView>(R.id.rv_picture_compress)
        // wide is noise, so its JPEG must be squeezed under the size limit; tall and extra are
        // flat colours.
        val wide = noise("wide.jpg", 1600, 1000)
        val tall = solid("tall.jpg", 600, 900, Color.GREEN)
        val extra = solid("extra.jpg", 300, 300, Color.RED)
        for (f in listOf(wide, tall, extra)) pick(activity, R.id.tv_picture_compress_select, f)
        // entities follow the pick order, one per pick.
        assertEquals(listOf("wide.jpg", "tall.jpg", "extra.jpg"), activity.entities.map { it.fileName })
        assertEquals(3, rv.childCount)
        assertEquals("tall.jpg", rv.getChildAt(1).findViewById<TextView>(R.id.tv_compressName).text.toString())

        // long press the third row: it asks, and confirming removes it
        rv.getChildAt(2).performLongClick()
        idle()
        // The long press asks first instead of removing the row at once.
        assertEquals("是否移除当前图片？", dialogMessage())
        dialog().findViewById<View>(R.id.confirm_btn_positive).performClick()
        idle()
        assertEquals(2, activity.entities.size)
        assertEquals(2, rv.childCount)

        // Compressing runs off the main thread. confirmResult waits for the success dialog and
        // presses its positive button, which opens the preview of the written files.
        activity.click(R.id.tv_picture_compress_begin)
        confirmResult(R.string.picture_compress_success)
        val written = previewPaths(activity)
        assertEquals(2, written.size)
        assertTrue(written.all { it.contains("/压缩/") })
        val landscape = decode(written[0])
        assertEquals(1080, landscape.width)          // 1600x1000 -> width 1080
        assertEquals(675, landscape.height)
        val portrait = decode(written[1])
        assertEquals(1920, portrait.height)          // 600x900 -> height 1920 (enlarged)
        assertEquals(1280, portrait.width)
        // Sizes are counted in whole kilobytes by integer division, so any file under 301 × 1024 =
        // 308 224 bytes passes.
        assertTrue(written.all { File(it).length() / 1024 <= 300 })
        // the noise needs a lower quality: the first of 100, 90, 80, ... whose JPEG of the scaled picture fits
        val src = BitmapFactory.decodeFile(wide.path)
        // Rebuilds the scaled picture the tool should have made: 1080 / 1600 = 0.675 on both axes,
        // with filtering on.
        val scaled = Bitmap.createBitmap(src, 0, 0, src.width, src.height, Matrix().apply { setScale(0.675f, 0.675f) }, true)
        fun size(q: Int) = ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, q, it) }.size()
        // The first quality from 100 down, in steps of 10, whose JPEG passes the same integer
        // kilobyte rule.
        val quality = (100 downTo 0 step 10).first { size(it) / 1024 <= 300 }
        assertTrue(quality < 100)
        // The written file must be exactly as long as this JPEG. So the tool must scale the same
        // way and keep the first quality that fits.
        assertEquals(size(quality).toLong(), File(written[0]).length())
        // the picked list is emptied, so the next run compresses and previews only new picks
        assertEquals(0, activity.entities.size)
        // Picking a file that was compressed before works again, since the list was cleared.
        pick(activity, R.id.tv_picture_compress_select, extra)
        activity.click(R.id.tv_picture_compress_begin)
        confirmResult(R.string.picture_compress_success)
        assertEquals(1080, decode(previewPaths(activity).single()).width)   // a square one: width 1080
    }

    @Test
    fun compressStopsWithAToastOnAPictureThatCannotBeRead() {
        val activity = open(PictureCompressActivity::class.java)
        // The file has a .jpg name but text inside, so decoding it fails on the worker thread.
        pick(activity, R.id.tv_picture_compress_select, File(dir, "broken.jpg").apply { writeText("not a picture") })
        activity.click(R.id.tv_picture_compress_begin)
        assertFailedWith(R.string.picture_read_failed)
        assertEquals(1, activity.entities.size)     // kept for another try
    }

    // ---------------------------------------------------------------- 2. effects

    @Test
    fun effectGreyPreviewsAndSavesAGreyJpeg() {
        val activity = open(PictureSpecialActivity::class.java)
        val image = activity.findViewById<ImageView>(R.id.iv_picture_special)
        // saving before picking only tells the user to pick
        activity.click(R.id.tv_picture_blur_save)
        // The check for a missing picture runs on the main thread, so the toast is there right
        // after the click.
        assertEquals(app.getString(R.string.picture_no_select_tips), ShadowToast.getTextOfLatestToast())

        // Left half red, right half blue, so the grey result can show that the halves keep
        // different brightness.
        pick(activity, R.id.tv_picture_blur_select, picture("colours.jpg", 200, 100) {
            it.drawColor(Color.RED)
            it.drawRect(100f, 0f, 200f, 100f, Paint().apply { color = Color.BLUE })
        })
        // with "none" saving does nothing
        activity.click(R.id.tv_picture_blur_save)
        // Saving with no effect chosen opens no dialog, neither loading nor result.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        activity.findViewById<View>(R.id.iv_custom_base_title_more).performClick()
        idle()
        // The effect list comes from a string array whose order fixes the positions; position 2 is
        // the grey effect.
        val titles = app.resources.getStringArray(R.array.special_titles).toList()
        assertEquals(listOf("无特效", "模糊", "灰度", "怀旧", "像素化", "素描"), titles)
        listDialogPick(2)
        // the placeholder is light blue; the loaded picture is grey
        waitFor("grey preview") {
            (image.drawable as? BitmapDrawable)?.bitmap?.getPixel(10, 10)?.let { abs(Color.red(it) - Color.blue(it)) <= 3 } == true
        }

        activity.click(R.id.tv_picture_blur_save)
        confirmResult(R.string.text_save_result)
        val saved = previewPaths(activity).single()
        assertTrue(saved, saved.contains("/灰度/"))
        // Grey means the three channels nearly agree; 6 leaves room for JPEG colour noise.
        val grey = decode(saved)
        for (x in listOf(50, 150)) {
            val p = grey.getPixel(x, 50)
            assertTrue("grey at $x", abs(Color.red(p) - Color.blue(p)) <= 6 && abs(Color.red(p) - Color.green(p)) <= 6)
        }
        // Red and blue turn into greys of different lightness, so the two halves differ by more
        // than 20.
        assertTrue("red and blue halves stay apart", abs(Color.red(grey.getPixel(50, 50)) - Color.red(grey.getPixel(150, 50))) > 20)
    }

    // ---------------------------------------------------------------- 3. EXIF

    @Test
    fun exifShowsTheTagsAndGpsInDecimalDegrees() {
        val photo = solid("photo.jpg", 64, 48, Color.GRAY)
        // Writes known tags into the JPEG before the screen opens, so the shown text can be
        // checked line by line.
        ExifInterface(photo.path).apply {
            setAttribute(ExifInterface.TAG_DATETIME, "2020:05:01 10:20:30")
            setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.01")
            setAttribute(ExifInterface.TAG_MAKE, "Veldavo")
            setAttribute(ExifInterface.TAG_MODEL, "T1")
            // Rationals for degrees, minutes and seconds. 4968/97 seconds has a fractional part,
            // so the check below needs the exact division.
            setAttribute(ExifInterface.TAG_GPS_LATITUDE, "45/1,38/1,4968/97")
            setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "116/1,23/1,2400/100")
            setAttribute(ExifInterface.TAG_GPS_ALTITUDE, "8848/1")
            setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "35/1")
            setAttribute(ExifInterface.TAG_WHITE_BALANCE, "0")
            setAttribute(ExifInterface.TAG_FLASH, "1")
            setAttribute(ExifInterface.TAG_COPYRIGHT, "Veldavo 2020")
            saveAttributes()
        }
        val activity = open(FindPictureExifInfoActivity::class.java)
        val info = activity.findViewById<TextView>(R.id.tv_find_picture_exif_info)
        // The text view stays hidden until a picture is picked.
        assertEquals(View.INVISIBLE, info.visibility)
        pick(activity, R.id.tv_find_picture_exif_select, photo)
        assertEquals(View.VISIBLE, info.visibility)
        // Splits each line at its first ': ' into label and value; a label seen twice keeps its
        // last value.
        val lines = info.text.toString().lines().associate { it.substringBefore(": ") to it.substringAfter(": ") }
        assertEquals("64 px", lines["图片宽度"])
        assertEquals("48 px", lines["图片高度"])
        assertEquals("2020:05:01 10:20:30", lines["拍摄时间"])
        assertEquals("Veldavo", lines["设备厂商"])
        assertEquals("T1", lines["设备型号"])
        assertEquals("Veldavo 2020", lines["版　　权"])
        assertEquals("1", lines["闪  光  灯"])
        // These four are shown as stored: focal length and altitude stay as rationals and are not
        // worked out.
        assertEquals(listOf("0.01", "35/1", "0", "8848/1"), listOf("曝光时间", "焦　　距", "白  平  衡", "海拔高度").map { lines[it] })
        // degrees + minutes / 60 + seconds / 3600
        assertEquals(45 + 38 / 60.0 + 4968 / 97.0 / 3600, lines["纬　　度"]!!.toDouble(), 1e-9)
        // 116 + 23 / 60 + 24 / 3600 = 116 + 0.38333… + 0.00667… = 116.39.
        assertEquals(116.39, lines["经　　度"]!!.toDouble(), 1e-9)
        // The text ends with its last value, not with a line break.
        assertFalse(info.text.endsWith("\n"))

        // a picture without tags: only the size lines, no empty ones
        pick(activity, R.id.tv_find_picture_exif_select, solid("plain.jpg", 10, 20, Color.RED))
        // Tags missing from the file leave out their lines entirely; they are not shown with empty
        // values.
        assertEquals("图片宽度: 10 px\n图片高度: 20 px", info.text.toString())
    }

    // ---------------------------------------------------------------- 4. watermark

    @Test
    fun waterMarkDrawsTiledTextSavesAndRemembersTheSettings() {
        val photo = solid("sea.jpg", 400, 300, Color.rgb(128, 128, 128))
        ExifInterface(photo.path).apply {
            // ORIENTATION_ROTATE_90 says the stored 400 x 300 pixels must be turned a quarter to
            // stand upright, which gives 300 x 400.
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        val activity = open(PictureWaterMarkActivity::class.java)
        pick(activity, R.id.tv_water_mark_select, photo)
        assertEquals(300, activity.sourceBitmap!!.width)      // turned upright by its EXIF orientation
        assertEquals(400, activity.sourceBitmap!!.height)

        // The second radio button picks black text, as the saved color value further down shows.
        activity.findViewById<RadioButton>(R.id.rb_water_mark_2).performClick()
        // Setting progress in code calls the bars' change listeners, so the labels update without
        // a drag.
        activity.findViewById<SeekBar>(R.id.seek_water_mark_alpha).progress = 0
        activity.findViewById<SeekBar>(R.id.seek_water_mark_size).progress = 20
        activity.findViewById<EditText>(R.id.et_water_mark).setText("Tool 小工具")
        idle()
        assertEquals("0%", activity.findViewById<TextView>(R.id.tv_water_mark_text_alpha).text.toString())
        fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // The marked bitmap is read once in full; index y * 300 + x works because the picture is
        // 300 wide after the turn.
        val marked = pixels(activity.watermarkBitmap!!)
        // black text in every quarter of the picture: the text is tiled over all of it
        for ((qx, qy) in listOf(0 to 0, 1 to 0, 0 to 1, 1 to 1)) {
            var dark = 0
            // Each quarter is 150 x 200 of the 300 x 400 picture. More than 20 dark pixels in
            // every quarter shows that the text repeats over the whole area.
            for (x in qx * 150 until qx * 150 + 150) for (y in qy * 200 until qy * 200 + 200) {
                if (Color.red(marked[y * 300 + x]) < 40) dark++
            }
            assertTrue("text in quarter $qx,$qy", dark > 20)
        }
        // the picked picture itself stays clean
        assertTrue(pixels(activity.sourceBitmap!!).none { Color.red(it) < 100 })

        activity.click(R.id.tv_water_mark_save)
        confirmResult(R.string.app_finish_confirm)
        val saved = decode(previewPaths(activity).single())
        assertEquals(300, saved.width)
        // All settings are kept as one JSON string under water_mark_content_key. The default {}
        // makes a missing entry fail at getString, not at parsing.
        val settings = JSONObject(PrefsHelper.delegate!!.getString("water_mark_content_key", "{}")!!)
        assertEquals("Tool 小工具", settings.getString("content"))
        assertEquals(Color.BLACK, settings.getInt("color"))
        assertEquals(0, settings.getInt("alpha"))
        assertEquals(20, settings.getInt("size"))

        // the next start comes back with the same settings
        val again = open(PictureWaterMarkActivity::class.java)
        // A new screen reads those preferences at start and restores the text, colour choice,
        // alpha and size.
        assertEquals("Tool 小工具", again.findViewById<EditText>(R.id.et_water_mark).text.toString())
        assertTrue(again.findViewById<RadioButton>(R.id.rb_water_mark_2).isChecked)
        assertEquals(0, again.findViewById<SeekBar>(R.id.seek_water_mark_alpha).progress)
        assertEquals("20px", again.findViewById<TextView>(R.id.tv_water_mark_text_size).text.toString())
    }

    @Test
    fun waterMarkSavesNoStaleMarkOnceTheTextIsCleared() {
        val activity = open(PictureWaterMarkActivity::class.java)
        pick(activity, R.id.tv_water_mark_select, solid("plain.jpg", 100, 80, Color.GRAY))
        val text = activity.findViewById<EditText>(R.id.et_water_mark)
        text.setText("mark")
        text.setText("")
        idle()
        // Counts the dialogs shown so far; after saving, the count must not change.
        val shown = ShadowDialog.getShownDialogs().size
        activity.click(R.id.tv_water_mark_save)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)    // nothing to save: no loading, no "saved"
    }

    @Test
    fun waterMarkSaveWhereItsFolderCannotBeMadeSaysSo() {
        // a file stands where the output folder goes
        File(getSavePicturePath(app) + app.getString(R.string.app_finish_path_output)).apply { parentFile!!.mkdirs(); writeText("") }
        val activity = open(PictureWaterMarkActivity::class.java)
        pick(activity, R.id.tv_water_mark_select, solid("plain.jpg", 100, 80, Color.GRAY))
        activity.findViewById<EditText>(R.id.et_water_mark).setText("mark")
        activity.click(R.id.tv_water_mark_save)
        // Saving fails on the worker thread, which must report picture_save_failed and close the
        // loading dialog.
        assertFailedWith(R.string.picture_save_failed)
    }

    // ---------------------------------------------------------------- 5. single colour

    @Test
    fun singleColourFillsTheChosenSizeAndSavesItUnderTheColourName() {
        val activity = open(SingleColorPictureActivity::class.java)
        activity.click(R.id.tv_single_color_select)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ColorSelectActivity::class.java.name, request.intent.component!!.className)
        // 201 is the request code this screen uses with ColorSelectActivity. The answer carries
        // the colour's name and its hex value as strings.
        assertEquals(201, request.requestCode)
        returnResult(activity, request.intent, Activity.RESULT_OK, Intent().putExtra("s_name", "天蓝").putExtra("s_color", "#87CEEB"))
        val preview = activity.findViewById<ImageView>(R.id.iv_single_color)
        // Before any size is set, the preview is 50 px wide.
        assertEquals(50, (preview.drawable as BitmapDrawable).bitmap.width)

        // Setting progress updates the size labels at once, on the main thread.
        activity.findViewById<SeekBar>(R.id.seek_single_color_width).progress = 120
        activity.findViewById<SeekBar>(R.id.seek_single_color_height).progress = 80
        assertEquals("宽(120px)", activity.findViewById<TextView>(R.id.tv_single_color_width).text.toString())
        assertEquals("高(80px)", activity.findViewById<TextView>(R.id.tv_single_color_height).text.toString())
        // "square" links the height to the width and redraws
        activity.findViewById<MaterialCheckBox>(R.id.cb_single_color).performClick()
        // Ticking square copies the width into the height bar, so the redrawn preview is 120 x
        // 120.
        idle()
        val bitmap = (preview.drawable as BitmapDrawable).bitmap
        assertEquals(120, bitmap.width)
        assertEquals(120, bitmap.height)
        assertEquals(120, activity.findViewById<SeekBar>(R.id.seek_single_color_height).progress)

        activity.click(R.id.tv_single_color_save)
        confirmResult(R.string.save_success)
        val path = previewPaths(activity).single()
        // The file is named after the colour's name and sits in a folder named after the app.
        assertTrue(path, path.endsWith("/" + app.getString(R.string.app_name) + "/天蓝.jpg"))
        val saved = decode(path)
        assertEquals(120, saved.width)
        // A flat colour survives JPEG almost unchanged, so 4 per channel is enough here.
        assertColor(Color.parseColor("#87CEEB"), saved.getPixel(60, 60), 4)

        // dragging the width to 0 leaves nothing to save, whatever colour comes next
        val widthBar = activity.findViewById<SeekBar>(R.id.seek_single_color_width)
        val time = SystemClock.uptimeMillis()
        // A down and an up at the bar's left edge, x = 0, move it to 0 as a user's tap would.
        widthBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, widthBar.height / 2f, 0))
        widthBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 0f, widthBar.height / 2f, 0))
        assertEquals(0, widthBar.progress)
        activity.click(R.id.tv_single_color_select)
        returnResult(activity, shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("s_name", "蓝色").putExtra("s_color", "#0000FF"))
        activity.click(R.id.tv_single_color_save)
        // A save would run off the main thread; the sleep and idle give it time before the file's
        // absence is checked.
        Thread.sleep(200)
        idle()
        // Nothing named after the new colour appears next to the earlier file.
        assertFalse(File(File(path).parentFile, "蓝色.jpg").exists())
    }

    // ---------------------------------------------------------------- 6. GIF to pictures

    private fun gifFile(name: String, bytes: ByteArray) = File(dir, name).apply { writeBytes(bytes) }

    private fun openGif(file: File): GIFConvertPictureActivity {
        val activity = open(GIFConvertPictureActivity::class.java)
        // GIFs are picked with file type 1005, not the default 1001 used for pictures.
        pick(activity, R.id.tv_gif_to_picture_select, file, fileType = 1005)
        return activity
    }

    @Test
    fun gifToPicturesShowsPagesAndSavesAllOrOne() {
        val bytes = ByteArrayOutputStream()
        GifEncoder().apply {
            start(bytes)
            repeat = 0
            // GifEncoder is given 20 here, and the decoded frames later report 200 for it.
            delay = 20
            addFrame(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
            addFrame(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
            finish()
        }
        // The file title becomes both the output folder and the prefix of each saved picture.
        val activity = openGif(gifFile("动图.gif", bytes.toByteArray()))
        val pointer = activity.findViewById<TextView>(R.id.tv_gif_to_picture_pointer)
        assertEquals(View.VISIBLE, pointer.visibility)
        // The page counter starts at the first of two frames.
        assertEquals("1/2", pointer.text.toString())
        assertEquals(2, activity.findViewById<ViewPager>(R.id.vp_gif_to_picture).adapter!!.count)
        assertColor(Color.RED, activity.frames[0].bitmap!!.getPixel(20, 15))
        assertColor(Color.BLUE, activity.frames[1].bitmap!!.getPixel(20, 15))
        assertEquals(200, activity.frames[0].delay)

        activity.click(R.id.tv_gif_to_picture_save)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // Saving all frames writes title_index.jpg, counting from 1, into a folder named after the
        // title under the save path.
        val folder = File(getSavePicturePath(app) + "动图")
        assertEquals(listOf("动图_1.jpg", "动图_2.jpg"), folder.list()!!.sorted())
        assertColor(Color.BLUE, decode(File(folder, "动图_2.jpg").path).getPixel(20, 15))

        activity.findViewById<ViewPager>(R.id.vp_gif_to_picture).currentItem = 1
        idle()
        assertEquals("2/2", pointer.text.toString())
        // Deleting frame 2's file first proves that saving the page writes it again.
        File(folder, "动图_2.jpg").delete()
        activity.click(R.id.tv_gif_to_picture_page)
        confirmResult(R.string.convert_success_and_check_the_pictures)
        // Only the page on show is saved and previewed.
        assertEquals(listOf(File(folder, "动图_2.jpg").path), previewPaths(activity))
        assertTrue(File(folder, "动图_2.jpg").exists())
        // another GIF starts on its first page again, which "save page" saves
        pick(activity, R.id.tv_gif_to_picture_select, gifFile("新图.gif", bytes.toByteArray()), fileType = 1005)
        // Without moving the pager, saving the page writes frame 1 of the new GIF.
        activity.click(R.id.tv_gif_to_picture_page)
        confirmResult(R.string.convert_success_and_check_the_pictures)
        assertTrue(previewPaths(activity).single().endsWith("/新图_1.jpg"))
    }

    /** A GIF written byte by byte, with LZW codes kept at the starting width (a clear code every few pixels). */
    private class GifWriter(width: Int, height: Int, globalTable: IntArray?, bgIndex: Int = 0) {
        /**
         * Everything goes into out in call order. So control() must come right before the image()
         * it governs, and end() must come last.
         */
        val out = ByteArrayOutputStream()

        init {
            // Header and logical screen descriptor, 13 bytes in all: signature, width and height,
            // the packed byte, the background index and a zero aspect byte.
            out.write("GIF89a".toByteArray())
            short(width); short(height)
            // With a table, the top bit is set and the low bits hold the size code from bits().
            out.write(if (globalTable != null) 0x80 or bits(globalTable.size) else 0)
            out.write(bgIndex); out.write(0)
            globalTable?.let { table(it) }
        }

        /**
         * GIF stores 16-bit values low byte first.
         */
        fun short(v: Int) { out.write(v and 0xFF); out.write(v shr 8 and 0xFF) }
        /**
         * Smallest k with 2 shl k >= n, giving a table of 2 shl k entries. 2 colours give 0, 4
         * give 1, and 5 or 8 give 2.
         */
        private fun bits(n: Int) = (0..7).first { 2 shl it >= n }
        private fun table(t: IntArray) {
            // Pads the table to that power of two with zeros, so 5 colours become 8 entries and
            // the last three are black.
            for (i in 0 until (2 shl bits(t.size))) {
                val c = t.getOrElse(i) { 0 }
                out.write(c shr 16 and 0xFF); out.write(c shr 8 and 0xFF); out.write(c and 0xFF)
            }
        }

        /**
         * Graphic control extension. Disposal sits in bits 2 to 4 of the packed byte, and bit 0
         * says a transparent index follows. The delay is in hundredths of a second.
         */
        fun control(delay: Int, disposal: Int, transparent: Int? = null) = apply {
            out.write(byteArrayOf(0x21, 0xF9.toByte(), 4))
            out.write(disposal shl 2 or (if (transparent != null) 1 else 0))
            short(delay); out.write(transparent ?: 0); out.write(0)
        }

        /**
         * Looping application extension with a loop count of 0, then its terminator.
         */
        fun netscape() = apply {
            out.write(byteArrayOf(0x21, 0xFF.toByte(), 11)); out.write("NETSCAPE2.0".toByteArray())
            out.write(byteArrayOf(3, 1, 0, 0, 0))
        }

        /**
         * Comment extension in a single sub-block. Its length byte is the string's char count, so
         * it holds only texts of up to 255 one-byte chars.
         */
        fun comment(text: String) = apply {
            out.write(byteArrayOf(0x21, 0xFE.toByte(), text.length.toByte())); out.write(text.toByteArray()); out.write(0)
        }

        fun image(x: Int, y: Int, w: Int, h: Int, pixels: IntArray, local: IntArray? = null, interlace: Boolean = false,
                  minCodeSize: Int = 3) = apply {
            // Image descriptor: separator, position, size, then the packed byte.
            out.write(0x2C); short(x); short(y); short(w); short(h)
            out.write((if (local != null) 0x80 or bits(local.size) else 0) or (if (interlace) 0x40 else 0))
            local?.let { table(it) }
            // With interlace, rows go out in the four GIF passes; for h = 8 the order is 0, 4, 2,
            // 6, 1, 3, 5, 7. Pixels are still taken from their real row.
            val rows = if (interlace) (0 until h step 8) + (4 until h step 8) + (2 until h step 4) + (1 until h step 2)
            else (0 until h).toList()
            // With minCodeSize 3, the clear code is 8 and the end code 9, and every code is
            // written 4 bits wide.
            val clear = 1 shl minCodeSize
            val codes = ArrayList<Int>()
            // A clear code before every clear - 2 = 6 pixels keeps the decoder's table under 16
            // entries. After a clear, new entries start at 10 and six codes add at most five, up
            // to 14, so 4 bits always suffice.
            rows.flatMap { r -> (0 until w).map { pixels[r * w + it] } }.chunked(clear - 2).forEach { codes.add(clear); codes.addAll(it) }
            codes.add(clear + 1)
            val data = ByteArrayOutputStream()
            var acc = 0
            var n = 0
            for (c in codes) {
                // Codes are packed least significant bit first; acc holds bits not yet written and
                // n counts them.
                acc = acc or (c shl n); n += minCodeSize + 1
                while (n >= 8) { data.write(acc and 0xFF); acc = acc ushr 8; n -= 8 }
            }
            // Flushes the last partial byte, with its high bits zero.
            if (n > 0) data.write(acc and 0xFF)
            // The LZW minimum code size byte comes before the data.
            out.write(minCodeSize)
            // Data goes out in sub-blocks of at most 255 bytes, each led by its length; the zero
            // byte after them ends the image.
            data.toByteArray().toList().chunked(255).forEach { out.write(it.size); out.write(it.toByteArray()) }
            out.write(0)
        }

        /**
         * bytes() returns the stream without the trailer, for tests that change or add bytes
         * first.
         */
        fun bytes() = out.toByteArray()
        /**
         * end() writes the trailer 0x3B and returns the finished file.
         */
        fun end() = apply { out.write(0x3B) }.bytes()
    }

    @Test
    fun gifDecoderHandlesTransparencyDisposalAndExtensions() {
        val r = Color.RED; val g = Color.GREEN; val b = Color.BLUE; val w = Color.WHITE
        // Palette red, green, blue and white, with white as the background. The looping and
        // comment blocks must be skipped without ending the frame list.
        val gif = GifWriter(4, 4, intArrayOf(r, g, b, w), bgIndex = 3)
            .netscape().comment("hello")
            .control(7, 1).image(0, 0, 4, 4, IntArray(16) { 0 })
            .control(7, 2, transparent = 2).image(1, 1, 2, 2, intArrayOf(1, 2, 1, 1))
            .control(7, 1).image(0, 0, 1, 1, intArrayOf(2))
            .control(7, 3).image(3, 0, 1, 1, intArrayOf(1))
            .control(7, 1).image(0, 3, 1, 1, intArrayOf(2))
            .end()
        val frames = openGif(gifFile("disposal.gif", gif)).frames
        assertEquals(5, frames.size)
        // A delay of 7 hundredths comes out as 70 milliseconds.
        assertEquals(70, frames[0].delay)
        // Reads a frame's 16 pixels row by row, index = y * 4 + x.
        fun frame(i: Int) = (0 until 16).map { frames[i].bitmap!!.getPixel(it % 4, it / 4) }
        val f2 = listOf(r, r, r, r, r, g, r, r, r, g, g, r, r, r, r, r)    // transparent pixel keeps frame 1
        // Frame 2 draws green at (1,1), (1,2) and (2,2). It leaves (2,1), which has the
        // transparent index 2, showing frame 1's red.
        assertEquals(f2, frame(1))
        val f3 = listOf(b, r, r, r, r, w, w, r, r, w, w, r, r, r, r, r)    // frame 2 restored to background
        // Disposal 2 on frame 2 clears its 2 x 2 area to the white background before frame 3
        // paints blue at (0,0).
        assertEquals(f3, frame(2))
        // Frame 4 paints green at (3,0) on top of frame 3.
        assertEquals(f3.toMutableList().also { it[3] = g }, frame(3))
        assertEquals(f3.toMutableList().also { it[12] = b }, frame(4))   // frame 4 restored to the previous
    }

    @Test
    fun gifDecoderReadsInterlacedRowsWithALocalColourTable() {
        val colours = intArrayOf(Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE)
        // Row r of the 2 x 8 picture uses colour index r, so a wrong row order shows as wrong
        // colours down column 1. There is no global table, so only the local one can supply the
        // colours.
        val gif = GifWriter(2, 8, null).image(0, 0, 2, 8, IntArray(16) { it / 2 }, local = colours, interlace = true).end()
        val activity = openGif(gifFile("interlaced.gif", gif))
        val bitmap = activity.frames.single().bitmap!!
        assertEquals((0 until 8).map { colours[it] }, (0 until 8).map { bitmap.getPixel(1, it) })
    }

    @Test
    fun brokenGifsShowNoPages() {
        // A valid 2 x 2 file; each broken case below damages one part of a copy.
        val good = GifWriter(2, 2, intArrayOf(Color.RED, Color.BLUE)).image(0, 0, 2, 2, intArrayOf(0, 1, 1, 0)).end()
        // Overwrites the first three signature bytes.
        val notGif = good.copyOf().also { "PNG".toByteArray().copyInto(it) }
        // Replaces the trailer with a byte that begins no known block.
        val unknownBlock = good.copyOf().also { it[it.size - 1] = 0x99.toByte() }
        // The last six bytes are the data sub-block's length and 3 data bytes (six 4-bit codes),
        // its terminator and the trailer. Only the code size byte is left.
        val truncated = good.copyOf(good.size - 6)
        // 13 header bytes plus a 2-colour table of 6 plus the 10-byte image descriptor make offset
        // 29, the minimum code size byte. It is raised to 12, and the trailer is then added back.
        val wideCodes = GifWriter(2, 2, intArrayOf(Color.RED, Color.BLUE)).image(0, 0, 2, 2, intArrayOf(0, 1, 1, 0)).bytes()
            .also { it[13 + 6 + 10] = 12 }.plus(0x3B.toByte())
        // a broken file after a good one: the pager's list is emptied and its adapter told, so a layout pass holds
        val after = openGif(gifFile("good.gif", good)).also { assertEquals(1, it.frames.size) }
        // Picking a broken file while a good one is shown must empty the pages.
        pick(after, R.id.tv_gif_to_picture_select, gifFile("bad.gif", notGif), fileType = 1005)
        // ViewPager checks during measure that its adapter was told of changes. So this measure
        // fails if the list was emptied without notice.
        after.findViewById<ViewPager>(R.id.vp_gif_to_picture).let { it.measure(0, 0); assertEquals(0, it.adapter!!.count) }
        for ((name, bytes) in listOf("notGif" to notGif, "unknownBlock" to unknownBlock, "truncated" to truncated, "wideCodes" to wideCodes)) {
            val activity = openGif(gifFile("$name.gif", bytes))
            // Each broken file gives no frames and hides the page counter.
            assertEquals(name, 0, activity.frames.size)
            assertEquals(name, View.INVISIBLE, activity.findViewById<View>(R.id.tv_gif_to_picture_pointer).visibility)
        }
    }

    // ---------------------------------------------------------------- 7. split

    private val cells = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
        Color.BLACK, Color.WHITE, Color.GRAY)

    /** 900x900 in 3x3 coloured cells, then a 300 px band on the right that the square crop cuts off. */
    private fun grid(name: String) = picture(name, 1200, 900) { canvas ->
        canvas.drawColor(Color.DKGRAY)
        // Cell i sits at column i % 3 and row i / 3 from x = 150; for example, cell 5 covers x 750
        // to 1050 and y 300 to 600.
        for (i in 0 until 9) canvas.drawRect(150f + i % 3 * 300, i / 3 * 300f, 150f + i % 3 * 300 + 300, i / 3 * 300f + 300,
            Paint().apply { color = cells[i] })
    }

    @Test
    fun splitCropsSquareCutsNineOrFourTilesAndSavesThem() {
        val activity = open(PictureSplitActivity::class.java)
        val rv = activity.findViewById<RecyclerView>(R.id.rv_picture_split)
        pick(activity, R.id.tv_select_picture, grid("风景.jpg"))
        // The picked file goes through the crop screen, and the crop's result is what gets split.
        crop(activity)
        assertEquals(9, activity.bitmaps.size)
        assertEquals(9, rv.adapter!!.itemCount)
        activity.bitmaps.forEachIndexed { i, tile ->
            assertEquals(300, tile.width)
            // Sampling each tile's centre shows that tile i holds cell i, so tiles come in reading
            // order.
            assertColor(cells[i], tile.getPixel(150, 150))
        }

        activity.findViewById<View>(R.id.iv_custom_base_title_more).performClick()
        idle()
        // Position 1 in the mode list is the four-tile mode, kept as splitMode 1.
        listDialogPick(1)
        assertEquals(1, activity.splitMode)
        assertEquals(4, activity.bitmaps.size)
        assertEquals(450, activity.bitmaps[0].width)
        assertColor(Color.RED, activity.bitmaps[0].getPixel(100, 100))
        // Tile 3 is the bottom-right quarter; its (400, 400) is (850, 850) in the square, inside
        // cell 8, which is grey.
        assertColor(Color.GRAY, activity.bitmaps[3].getPixel(400, 400))

        activity.click(R.id.tv_save_picture)
        confirmResult(R.string.save_success)
        val paths = previewPaths(activity)
        assertEquals(4, paths.size)
        // The folder name joins the mode's name with the title that pick() passed.
        assertTrue(paths.all { File(it).parentFile!!.name == "四宫格风景" && File(it).exists() })
        // File names end in _1 to _4 in tile order.
        assertEquals((1..4).map { "_$it.jpg" }, paths.map { it.substring(it.lastIndexOf('_')) })
        // saving again previews only the four files that this save wrote
        activity.click(R.id.tv_save_picture)
        // A second save previews only its own four paths, not eight.
        confirmResult(R.string.save_success)
        assertEquals(4, previewPaths(activity).size)
    }

    @Test
    fun splitTilesGoRowByRowAndDropTheRemainder() {
        // Stored before the screen opens, so the screen takes its mode from preferences at start.
        PrefsHelper.delegate!!.putInt("picture_split_find_key", 1)
        val activity = open(PictureSplitActivity::class.java)
        assertEquals(1, activity.splitMode)   // the mode chosen in the settings

        // Red holds x / 4 and green holds y / 4, so each 4 x 4 block has its own colour and a
        // tile's first pixel shows where it was cut.
        val source = Bitmap.createBitmap(IntArray(1000 * 700) { Color.rgb(it % 1000 / 4, it / 1000 / 4, 0) }, 1000, 700,
            Bitmap.Config.ARGB_8888)
        // Splits directly, without the crop step.
        activity.splitBitmap(source, 3, 3)
        assertEquals(9, activity.bitmaps.size)
        activity.bitmaps.forEachIndexed { i, tile ->
            assertEquals(333, tile.width)
            assertEquals(233, tile.height)
            // Tile i starts at (i % 3 * 333, i / 3 * 233); for example, tile 5 starts at (666,
            // 233).
            assertEquals(source.getPixel(i % 3 * 333, i / 3 * 233), tile.getPixel(0, 0))
        }
    }

    // ---------------------------------------------------------------- 9. cut

    @Test
    fun cutCropsToAFileSavesAndAsksBeforeDroppingAPendingCrop() {
        val activity = open(PictureCutActivity::class.java)
        val display = activity.findViewById<ImageView>(R.id.iv_picture_cut_display)
        pick(activity, R.id.tv_picture_cut_select, solid("cat.jpg", 300, 200, Color.MAGENTA))
        // The crop's result is written to outputFile, in a folder for crops.
        crop(activity)
        val first = activity.outputFile!!
        assertTrue(first.exists() && first.path.contains("/裁剪/"))
        assertEquals(300, decode(first.path).width)              // free ratio: the whole picture
        waitFor("cropped picture shown") { shows(display, Color.MAGENTA) }

        activity.click(R.id.tv_picture_cut_save)
        // The saved message appears right after the click, with no loading step to wait for.
        assertEquals(app.getString(R.string.all_save_success), dialogMessage())
        dialog().findViewById<View>(R.id.btn_positive).performClick()
        idle()
        assertEquals(listOf(first.path), previewPaths(activity))

        // a second crop, then picking again asks first
        pick(activity, R.id.tv_picture_cut_select, solid("dog.jpg", 200, 200, Color.CYAN))
        crop(activity)
        val second = activity.outputFile!!
        waitFor("second crop shown") { shows(display, Color.CYAN) }
        // Picking again while a crop is pending asks about that crop before opening the picker.
        activity.click(R.id.tv_picture_cut_select)
        assertEquals("是否保存当前裁剪图片？", dialogMessage())
        assertEquals("不用了", dialog().findViewById<TextView>(R.id.confirm_btn_negative).text.toString())
        // Declining deletes the pending crop file and keeps the one saved earlier. It then goes on
        // to the picker and resets the view.
        dialog().findViewById<View>(R.id.confirm_btn_negative).performClick()
        idle()
        assertFalse(second.exists())
        assertTrue(first.exists())
        assertEquals(FileSelectActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertTrue(shows(display, 0xFFB0BEC5.toInt()))       // back to the ic_add placeholder
    }

    @Test
    fun cutCancelledLeavesNothingToSaveOrAskAbout() {
        val activity = open(PictureCutActivity::class.java)
        pick(activity, R.id.tv_picture_cut_select, solid("cat.jpg", 60, 40, Color.MAGENTA))
        // The crop screen answers RESULT_CANCELED with no data, so no crop file exists.
        returnResult(activity, shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        val shown = ShadowDialog.getShownDialogs().size
        activity.click(R.id.tv_picture_cut_save)
        activity.click(R.id.tv_picture_cut_select)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)    // no "saved" for a file never written, no question
        assertEquals(FileSelectActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    // ---------------------------------------------------------------- 10. QR code

    @Test
    fun qrCodeIsWrittenKeptInHistoryAndOpenedFromThere() {
        val activity = open(CreateQRCodeActivity::class.java)
        activity.click(R.id.tv_qr_code_create)
        // An empty text only gets a toast, shown at once.
        assertEquals(app.getString(R.string.qr_code_empty_tips), ShadowToast.getTextOfLatestToast())

        // Chinese text, punctuation and a URL together check that the content survives encoding in
        // full.
        val text = "你好，小工具 https://example.com/?q=1"
        activity.findViewById<EditText>(R.id.et_qr_code_content).setText(text)
        activity.click(R.id.tv_qr_code_create)
        confirmResult(R.string.qr_code_create_success)
        val path = previewPaths(activity).single()
        assertTrue(path.contains("/二维码/"))
        val saved = decode(path)
        val pixels = IntArray(saved.width * saved.height).also { saved.getPixels(it, 0, saved.width, 0, 0, saved.width, saved.height) }
        // ZXing reads the saved picture back to prove that the code holds the exact text.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(saved.width, saved.height, pixels))))
        assertEquals(text, read.text)
        val rows = LitePal.findAll(DBQRCodeHistory::class.java)
        // One history row per code created, with its text and path.
        assertEquals(listOf(text to path), rows.map { it.createContent to it.createPath })

        activity.findViewById<View>(R.id.iv_custom_base_title_more).performClick()
        // The title's more button starts the history screen. The test then opens that screen
        // itself, since Robolectric only records started intents.
        assertEquals(QRCodeHistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val history = open(QRCodeHistoryActivity::class.java)
        val rv = history.findViewById<RecyclerView>(R.id.rv_qr_code_history)
        // The list is polled for its row instead of being read at once.
        waitFor("history row") { rv.childCount == 1 }
        assertEquals(text, rv.getChildAt(0).findViewById<TextView>(R.id.qrCodeHistoryContent).text.toString())
        rv.getChildAt(0).performClick()
        // Tapping a row previews its stored path.
        assertEquals(listOf(path), previewPaths(history))
    }

    // ---------------------------------------------------------------- 11. pictures to GIF

    @Test
    fun picturesToGifWritesAnAnimated480Gif() {
        val activity = open(PictureToGifActivity::class.java)
        // With nothing picked, starting only shows a toast.
        activity.click(R.id.tv_picture_to_gif_begin)
        assertEquals(app.getString(R.string.just_select_one_file), ShadowToast.getTextOfLatestToast())

        val rv = activity.findViewById<RecyclerView>(R.id.rv_picture_to_gif)
        pick(activity, R.id.tv_picture_to_gif_select, solid("a.jpg", 800, 600, Color.RED))
        crop(activity)
        pick(activity, R.id.tv_picture_to_gif_select, solid("b.jpg", 600, 900, Color.BLUE))
        crop(activity)
        assertEquals(2, activity.selectedUris.size)
        // Each pick goes through the crop screen; the 800 x 600 source comes out as a 480 px
        // square.
        assertEquals(480, decode(activity.selectedUris[0].path!!).width)   // cropped square, at most 480
        assertEquals(2, rv.childCount)

        activity.click(R.id.tv_picture_to_gif_begin)
        confirmResult(R.string.text_save_gif_result)
        val gif = File(previewPaths(activity).single())
        assertTrue(gif.name.endsWith(".gif"))
        // Glide's own decoder reads the output; BitmapPoolAdapter keeps no pool, so every frame is
        // a new bitmap.
        val decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()))
        assertEquals(GlideGifDecoder.STATUS_OK, decoder.read(gif.readBytes()))
        assertEquals(2, decoder.frameCount)
        assertEquals(480, decoder.width)
        assertEquals(480, decoder.height)
        // getDelay is in milliseconds, so 200 means a GIF delay of 20 hundredths.
        assertEquals(200, decoder.getDelay(0))
        assertEquals(0, decoder.netscapeLoopCount)       // loops for ever
        // The decoder starts before frame 0, so advance() comes before each nextFrame. The
        // tolerance is 40 because GIF colours come from a palette.
        decoder.advance()
        assertColor(Color.RED, decoder.nextFrame!!.getPixel(240, 240), 40)
        decoder.advance()
        assertColor(Color.BLUE, decoder.nextFrame!!.getPixel(240, 240), 40)
    }

    @Test
    fun picturesToGifStopsWithAToastOnAPictureThatCannotBeRead() {
        val activity = open(PictureToGifActivity::class.java)
        pick(activity, R.id.tv_picture_to_gif_select, solid("a.jpg", 100, 100, Color.RED))
        crop(activity)
        // The cropped file is replaced with text, so reading it on the worker thread fails.
        File(activity.selectedUris.single().path!!).writeText("not a picture")
        activity.click(R.id.tv_picture_to_gif_begin)
        assertFailedWith(R.string.picture_read_failed)
    }

    // ---------------------------------------------------------------- 12. preview

    @Test
    fun previewPagesThroughThePathsWithACounter() {
        val paths = arrayListOf(solid("p1.jpg", 20, 20, Color.RED).path, solid("p2.jpg", 20, 20, Color.GREEN).path,
            solid("p3.jpg", 20, 20, Color.BLUE).path)
        // The paths arrive in the image_data extra, the same one other tests read from preview
        // starts.
        val activity = open(PicturePreviewActivity::class.java,
            Intent(app, PicturePreviewActivity::class.java).putExtra("image_data", paths))
        val pager = activity.findViewById<ViewPager>(R.id.vp_picture_preview)
        val counter = activity.findViewById<TextView>(R.id.tv_picture_preview)
        assertEquals(3, pager.adapter!!.count)
        assertEquals("1/3", counter.text.toString())
        // Moving the pager in code updates the counter through its page listener.
        pager.currentItem = 2
        idle()
        assertEquals("3/3", counter.text.toString())
        // After paging there, the third page's fragment has built its view.
        assertNotNull(activity.fragments[2].view)
    }
}
