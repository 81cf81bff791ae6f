/*
 * Drives the tool screens under Robolectric: the random string generator, wallpaper fetch and
 * save, marquee settings and display, the light sensor checker and the phone info list. Each test
 * starts an activity with MemoKit.start or Robolectric.buildActivity, changes views through
 * performClick and property setters, then checks view text, toasts, started intents, dialogs, the
 * clipboard or saved files. Asynchronous work is awaited through MemoKit's idle and waitUntil, or
 * by advancing the main looper by hand. Two pieces of state reach across tests: ToastHolder.toast,
 * cleared before each test, and the companion bitmap of WallpaperServiceShadow, which feeds the
 * wallpaper screen and is cleared by its resetter.
 */
package com.veldavo.smalltool

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DeviceInfoAdapter
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import com.google.android.material.checkbox.MaterialCheckBox
import com.veldavo.smalltool.MemoKit.click
import com.veldavo.smalltool.MemoKit.idle
import com.veldavo.smalltool.MemoKit.row
import com.veldavo.smalltool.MemoKit.start
import com.veldavo.smalltool.MemoKit.toast
import com.veldavo.smalltool.MemoKit.waitUntil
import com.veldavo.smalltool.custom.CustomMarqueeView
import com.veldavo.smalltool.entity.DeviceInfoEntity
import com.veldavo.smalltool.ui.activity.other.CreateRandomCharActivity
import com.veldavo.smalltool.ui.activity.other.GetDesktopWallpaperActivity
import com.veldavo.smalltool.ui.activity.other.LightCheckActivity
import com.veldavo.smalltool.ui.activity.other.MarqueeActivity
import com.veldavo.smalltool.ui.activity.other.MarqueeSettingActivity
import com.veldavo.smalltool.ui.activity.other.PhoneInfoActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import com.veldavo.smalltool.utils.LoadDialogUtil
import com.veldavo.smalltool.utils.getSavePicturePath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.time.Duration

/** The other tools (issue 10, jobs 1-5): random strings, wallpaper, marquee, light sensor, phone info. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OtherToolsTest {
    /**
     * A getter rather than a stored value, so every use asks RuntimeEnvironment for the
     * application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshToast() {
        // Clears the holder before every test so no toast reference left by an earlier test is
        // still there when this test checks toasts.
        ToastHolder.toast = null
    }

    /**
     * The click listener runs synchronously inside performClick, and idle() follows it, so callers
     * assert only after both have finished.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Works for any TextView subclass, EditText included, and turns the CharSequence into a String
     * so it can be compared with string literals.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    // ---------------------------------------------------------------- random strings

    private class RandomScreen(val act: CreateRandomCharActivity) {
        // Looked up once when the screen is wrapped. The assertions below show that checkbox 1
        // selects lowercase letters, 2 uppercase and 3 digits.
        val lower: MaterialCheckBox = act.findViewById(R.id.checkbox_crate_random_1)
        val upper: MaterialCheckBox = act.findViewById(R.id.checkbox_crate_random_2)
        val digit: MaterialCheckBox = act.findViewById(R.id.checkbox_crate_random_3)
        // The length and count bars both update their labels and clamp values under 1 from their
        // change listeners, as the test below checks.
        val length: SeekBar = act.findViewById(R.id.sk_random)
        val count: SeekBar = act.findViewById(R.id.sk_random_num)

        /** Taps "start" and reads the strings back out of 《…》《…》. */
        fun generate(): List<String> {
            // No idle() follows this click, so the result is read straight away; this only works
            // because the click writes the result text synchronously.
            act.findViewById<View>(R.id.tv_create_random_start).performClick()
            val text = act.findViewById<TextView>(R.id.tv_create_random_result).text.toString()
            // Captures what lies between each pair of brackets, so "《AB》《CD》" becomes ["AB",
            // "CD"], and empty brackets give "".
            return Regex("《([^》]*)》").findAll(text).map { it.groupValues[1] }.toList()
        }
    }

    @Test
    fun randomStringsFollowKindsLengthAndCountAndCopy() {
        val screen = RandomScreen(start(CreateRandomCharActivity::class.java))
        // By default only uppercase is chosen, and the defaults give 10 strings of length 5.
        assertTrue(screen.upper.isChecked)
        assertFalse(screen.lower.isChecked || screen.digit.isChecked)
        val byDefault = screen.generate()
        assertEquals(10, byDefault.size)
        assertTrue(byDefault.all { it.length == 5 && it.all { c -> c in 'A'..'Z' } })

        screen.upper.isChecked = false
        screen.lower.isChecked = true
        screen.digit.isChecked = true
        // Setting progress in code still fires the bars' listeners, which is why the labels
        // already read 8 and 20 at the next assertions.
        screen.length.progress = 8
        screen.count.progress = 20
        assertEquals("每组字符数->8", screen.act.text(R.id.tv_create_random_length))
        assertEquals("生成组数->20", screen.act.text(R.id.tv_create_random_num))
        val strings = screen.generate()
        assertEquals(20, strings.size)
        // Turning the list into a set checks that all 20 strings are different from each other.
        assertEquals(20, strings.toSet().size)
        // each string is drawn from the shuffled pool, so no character repeats inside it
        assertTrue(strings.all { s -> s.length == 8 && s.toSet().size == 8 && s.all { it in 'a'..'z' || it in '0'..'9' } })
        // Makes sure digits really take part in the mix, not just that lowercase letters are
        // allowed.
        assertTrue(strings.flatMap { it.toList() }.any { it.isDigit() })

        screen.act.tap(R.id.tv_create_random_copy)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The clipboard holds the whole result text, brackets included, not just the extracted
        // strings.
        assertEquals(screen.act.text(R.id.tv_create_random_result), clip.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.toast_copy), toast())

        // below 1 is raised to 1, with a toast
        screen.length.progress = 0
        assertEquals("生成字符长度至少为1", toast())
        // The listener sets the bar back to 1 at once, so the new progress can be read right after
        // the assignment.
        assertEquals(1, screen.length.progress)
        assertEquals("每组字符数->1", screen.act.text(R.id.tv_create_random_length))
        screen.count.progress = 0
        assertEquals("组数至少为1", toast())
        assertEquals(1, screen.count.progress)
        assertEquals("生成组数->1", screen.act.text(R.id.tv_create_random_num))
        // With length 1 and count 1, a single string of one character comes back.
        assertEquals(1, screen.generate().single().length)
    }

    @Test
    fun randomStringsStopAtAsManyDistinctStringsAsThePoolHas() {
        val screen = RandomScreen(start(CreateRandomCharActivity::class.java))
        // Lowercase is still off from the defaults, so only the ten digits remain in the pool.
        screen.upper.isChecked = false
        screen.digit.isChecked = true
        screen.length.progress = 1
        // 50 strings are asked for, but only 10 distinct strings of length 1 exist, so generation
        // stops at 10.
        screen.count.progress = 50
        // ten digits make only ten strings of length 1: all of them, each once
        assertEquals(('0'..'9').map { it.toString() }, screen.generate().sorted())
        screen.digit.isChecked = false
        screen.lower.isChecked = true
        // Lowercase alone with length 2 allows 26 × 25 = 650 ordered pairs with no repeated
        // letter, so 50 distinct pairs can be reached.
        screen.length.progress = 2
        val pairs = screen.generate()
        assertEquals(50, pairs.toSet().size)
        assertTrue(pairs.all { it.length == 2 && it[0] != it[1] && it.all { c -> c in 'a'..'z' } })
        // no kind chosen: the last result stays
        screen.lower.isChecked = false
        // The same list comes back because the result view was not rewritten.
        assertEquals(pairs, screen.generate())
    }

    // ---------------------------------------------------------------- wallpaper

    /**
     * Robolectric 4.18.1's own ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription,
     * which the SDK 35 runtime lacks, so WallpaperManager cannot even load under it. This test shadow
     * replaces it and plays the system's wallpaper service: it hands out the wallpaper set here.
     */
    @Implements(WallpaperManager::class)
    class WallpaperServiceShadow {
        companion object {
            /**
             * Kept in the companion so it is static: a test sets the bitmap before starting the
             * screen, and the shadowed getDrawable reads it.
             */
            var wallpaper: Bitmap? = null

            @JvmStatic
            @Resetter
            fun reset() {
                // Robolectric calls @Resetter methods between tests, so a bitmap set by one test
                // is never handed to the next.
                wallpaper = null
            }
        }

        /**
         * Returns null while no wallpaper is set; otherwise it wraps the bitmap in a
         * BitmapDrawable built with the application's resources.
         */
        @Implementation
        protected fun getDrawable(): Drawable? =
            wallpaper?.let { BitmapDrawable(RuntimeEnvironment.getApplication().resources, it) }
    }

    @Test
    @Config(shadows = [WallpaperServiceShadow::class])
    fun wallpaperIsShownAndSavedAsJpegThenOfferedForPreview() {
        // A 90 × 160 bitmap in one solid colour, so the saved file's size and the displayed pixels
        // can both be checked exactly.
        val wallpaper = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(20, 120, 200)) }
        WallpaperServiceShadow.wallpaper = wallpaper
        // Both storage permissions are granted; without them the screen loads nothing, as the
        // dialog test below relies on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val act = start(GetDesktopWallpaperActivity::class.java)
        val shown = act.findViewById<ImageView>(R.id.iv_wallpaper)
        waitUntil("wallpaper shown") { shown.drawable != null }
        // sameAs compares size, config and every pixel, so the screen shows exactly the wallpaper
        // it was given.
        assertTrue((shown.drawable as BitmapDrawable).bitmap.sameAs(wallpaper))

        act.tap(R.id.tv_wallpaper)
        val message = app.getString(R.string.dialog_wallpaper_preview_message)
        // The preview dialog appears only after saving has finished, so waiting for its message
        // also waits for the file.
        waitUntil("saved") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message)?.text?.toString() == message }
        // The save folder is the picture path plus the app folder name; single() fails unless
        // exactly one file was written there.
        val saved = File(getSavePicturePath(app) + app.getString(R.string.app_dir_name)).listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg"))
        // Masking with 0xFF turns signed bytes into 0..255; a JPEG file always begins with the
        // marker bytes FF D8.
        val head = saved.readBytes().take(2).map { it.toInt() and 0xFF }
        assertEquals(listOf(0xFF, 0xD8), head)
        // inJustDecodeBounds reads only the header, so this checks the image was saved at its
        // original 90 × 160 size without decoding pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, opts)
        assertEquals(listOf(90, 160), listOf(opts.outWidth, opts.outHeight))

        click(R.id.btn_positive)
        val preview = shadowOf(act).nextStartedActivity
        assertEquals(PicturePreviewActivity::class.java.name, preview.component!!.className)
        // The preview is started with a list holding just the saved file's absolute path.
        assertEquals(arrayListOf(saved.absolutePath), preview.getStringArrayListExtra("image_data"))
    }

    @Test
    @Config(shadows = [WallpaperServiceShadow::class])
    fun wallpaperSaveThatCannotWriteClosesTheLoadingDialogAndOffersNoPreview() {
        WallpaperServiceShadow.wallpaper = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // a plain file stands where the app's picture folder belongs, so nothing can be written there
        File(getSavePicturePath(app) + app.getString(R.string.app_dir_name)).apply { parentFile!!.mkdirs(); writeText("x") }
        val act = start(GetDesktopWallpaperActivity::class.java)
        waitUntil("wallpaper shown") { act.findViewById<ImageView>(R.id.iv_wallpaper).drawable != null }
        act.tap(R.id.tv_wallpaper)
        // Right after the tap, the latest dialog is the loading dialog.
        val loading = ShadowDialog.getLatestDialog()
        waitUntil("loading dialog closed") { !loading.isShowing }
        // No dialog was shown after the loading one, so a failed save offers no preview.
        assertTrue(ShadowDialog.getLatestDialog() === loading)
    }

    @Test
    fun sharedDialogsReusedOnTheWallpaperScreenKeepNothingOfEarlierCalls() {
        // The first builder fills in a title, a message and both buttons before the second one is
        // built.
        val act = start(GetDesktopWallpaperActivity::class.java) // no storage permission: nothing loads
        // the message dialog again with only a confirm: no earlier title, message or cancel
        DialogHelper.MessageDialogBuilder(act).apply { title = "旧标题"; message = "旧内容" }
            .setNegativeButton(R.string.no, DialogHelper.OnDialogClickListener { it.dismiss() })
            .setPositiveButton(R.string.yes, DialogHelper.OnDialogClickListener { it.dismiss() }).create()
        // Only a confirm button is set this time, so the cancel button must be hidden, the title
        // back to tip_title and the message empty.
        val reused = DialogHelper.MessageDialogBuilder(act).setPositiveButton(R.string.yes, DialogHelper.OnDialogClickListener { it.dismiss() }).create()
        assertEquals(View.GONE, reused.findViewById<View>(R.id.btn_negative).visibility)
        assertEquals(app.getString(R.string.tip_title), reused.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("", reused.findViewById<TextView>(R.id.message).text.toString())
        reused.findViewById<View>(R.id.btn_positive).performClick()

        // loading dialogs shown twice before one dismiss, then one dismissed after finish(): none stays
        val loader = LoadDialogUtil.instance
        // Each helper is shown twice and dismissed once; afterwards no dialog may still be
        // showing.
        LoadingDialogHelper.showDialog(act); LoadingDialogHelper.showDialog(act)
        loader.showLoadingDialog(act); loader.showLoadingDialog(act)
        LoadingDialogHelper.dismissDialog(act); loader.dismissLoadingDialog(act)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        LoadingDialogHelper.showDialog(act)
        // The activity is finished before dismissDialog, and the dialog must still close.
        act.finish()
        LoadingDialogHelper.dismissDialog(act)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    // ---------------------------------------------------------------- marquee

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun marqueeKeepsItsSettingsAndScrollsAtTheChosenSpeed() {
        val settings = start(MarqueeSettingActivity::class.java)
        // With empty content, start shows a toast and opens nothing.
        settings.tap(R.id.tv_marquee_setting_start)
        assertEquals(app.getString(R.string.marquee_content_null), toast())
        assertNull(shadowOf(settings).nextStartedActivity)
        // The spaces around the text are trimmed off before it goes into the bundle.
        settings.findViewById<EditText>(R.id.et_marquee_setting_content).setText("  欢迎光临  ")
        // With the switch on, the text is white on a black background, as the bundle values show.
        settings.findViewById<SwitchCompat>(R.id.switch_marquee_setting_model).isChecked = true
        settings.tap(R.id.rbtn_speed_fast)
        settings.tap(R.id.tv_marquee_setting_start)
        val intent = shadowOf(settings).nextStartedActivity
        val bundle = intent.getBundleExtra("bundle_key")!!
        assertEquals("欢迎光临", bundle.getString("content"))
        assertEquals(Color.WHITE, bundle.getInt("textColor"))
        assertEquals(Color.BLACK, bundle.getInt("backgroundColor"))
        assertEquals(CustomMarqueeView.FastSpeed, bundle.getInt("scrollSpeed"))
        // the text is there again on the next visit
        assertEquals("欢迎光临", start(MarqueeSettingActivity::class.java).text(R.id.et_marquee_setting_content))

        // The marquee screen is built with the same intent that the settings screen started.
        val marqueeScreen = Robolectric.buildActivity(MarqueeActivity::class.java, intent).setup().get()
        val marquee = marqueeScreen.findViewById<CustomMarqueeView>(R.id.tv_marquee)
        assertEquals("欢迎光临", marquee.text.toString())
        assertEquals(Color.WHITE, marquee.currentTextColor)
        assertEquals(Color.BLACK, (marquee.background as ColorDrawable).color)
        // one line of text is 90 % of the screen height
        val screen = DisplayMetrics().also { marqueeScreen.windowManager.defaultDisplay.getMetrics(it) }
        val fm = marquee.paint.fontMetrics
        // The font's top-to-bottom span must be within 2 px of 90 % of the screen height; for a
        // 1280 px height that is 1152.
        assertEquals(screen.heightPixels * 0.9f, fm.bottom - fm.top, 2f)
        // and it moves left by FastSpeed dp on each 16 ms frame
        val main = shadowOf(Looper.getMainLooper())
        // The configuration is xhdpi with density 2.0, so each frame moves by twice FastSpeed
        // pixels, with any fraction dropped by toInt.
        val step = (CustomMarqueeView.FastSpeed * app.resources.displayMetrics.density).toInt()
        // Five samples, each taken after another 16 ms of main-looper time, give four differences
        // that must each equal step.
        val positions = (0..4).map { main.idleFor(Duration.ofMillis(16)); marquee.scrollX }
        assertEquals(List(4) { step }, positions.zipWithNext { a, b -> b - a })
        // A first value above zero shows scrolling had already begun during setup.
        assertTrue(positions.first() > 0)
        // the whole line is drawn, white on black, not cut to an ellipsis
        assertEquals(0, marquee.layout.getEllipsisCount(0))
        val window = marqueeScreen.window.decorView
        val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(shot))
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // Native graphics mode really draws pixels, so more than 2 % white pixels shows the text
        // is painted.
        assertTrue(pixels.count { it == Color.WHITE } > pixels.size / 50)
        // once the text has left on the left, it comes back in from the right
        val back = generateSequence { main.idleFor(Duration.ofMillis(16)); marquee.scrollX }.take(2000).first { it < 0 }
        // The wrap-around sets scrollX to minus the view width, so the text starts again just
        // outside the right edge.
        assertEquals(-marquee.width, back)
    }

    // ---------------------------------------------------------------- light sensor

    @Test
    fun lightSensorShowsLuxWhileCheckingAndStopsOnStopOrLeaving() {
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        // The light sensor is added before the activity starts so the screen can find it when it
        // sets up.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(light)
        val controller = Robolectric.buildActivity(LightCheckActivity::class.java).setup()
        val act = controller.get()
        val sensors = shadowOf(act.getSystemService(SensorManager::class.java))
        assertEquals(app.getString(R.string.start_checking), act.text(R.id.tv_light_check))

        act.tap(R.id.tv_light_check)
        assertEquals(app.getString(R.string.stop_checking), act.text(R.id.tv_light_check))
        // Starting the check registers the activity itself as a listener for the light sensor.
        assertTrue(sensors.hasListener(act, light))
        sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(light).setValues(floatArrayOf(321.5f)).setTimestamp(1L).build())
        // A reading of 321.5 is shown as the number followed by " Lux".
        assertEquals("321.5 Lux", act.text(R.id.tv_light_content))

        act.tap(R.id.tv_light_check)
        // Tapping again unregisters the listener and resets the button text.
        assertFalse(sensors.hasListener(act))
        assertEquals(app.getString(R.string.start_checking), act.text(R.id.tv_light_check))

        act.tap(R.id.tv_light_check)
        assertTrue(sensors.hasListener(act))
        // Pausing the activity while it checks also unregisters the listener and resets the label.
        controller.pause()
        assertFalse(sensors.hasListener(act))
        assertEquals(app.getString(R.string.start_checking), act.text(R.id.tv_light_check))
    }

    // ---------------------------------------------------------------- phone info

    @Test
    fun phoneInfoListsTheDeviceFacts() {
        val act = start(PhoneInfoActivity::class.java)
        val rv = act.findViewById<RecyclerView>(R.id.rv_phone_info)
        val items = (rv.adapter as DeviceInfoAdapter).data
        // The list holds 13 entries in total, and only those of content type carry a fact.
        assertEquals(13, items.size)
        // Maps each content row's title to its value so every fact can be looked up by its label.
        val facts = items.filter { it.itemType == DeviceInfoEntity.ITEM_TYPE_CONTENT }.associate { it.title to it.content }
        assertEquals(Build.BRAND, facts["设备品牌"])
        assertEquals(Build.MANUFACTURER, facts["设备厂商"])
        assertEquals(Build.MODEL, facts["设备型号"])
        assertEquals(Build.VERSION.SDK_INT.toString(), facts["设备SDK版本"])
        assertEquals(Build.VERSION.RELEASE, facts["Android系统版本"])
        val size = Point().also { act.windowManager.defaultDisplay.getRealSize(it) }
        assertEquals("${size.x} x ${size.y}", facts["屏幕分辨率"])
        // A size is either whole bytes like "512B" or a two-decimal number with KB, M or G.
        val amount = Regex("\\d+B|\\d+\\.\\d\\d(KB|M|G)")
        assertTrue(facts["剩余可用内存"]!!, facts["剩余可用内存"]!!.matches(amount))
        assertTrue(facts["剩余可用储存"]!!, facts["剩余可用储存"]!!.matches(amount))
        val nfc = app.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
        assertEquals(if (nfc) "支持" else "不支持", facts["是否支持NFC"])
        // Whole hours since boot: uptime in ms divided by 3,600,000, so 7,200,000 ms gives "2小时".
        assertEquals("${SystemClock.uptimeMillis() / 3600000}小时", facts["开机时间(非休眠状态)"])
        assertEquals("设备品牌", row(rv, 0).findViewById<TextView>(R.id.tv_device_info_title).text.toString())
        // Row 8 has no title view, so a different row type is bound at that position.
        assertNull(row(rv, 8).findViewById<View?>(R.id.tv_device_info_title))
        // sizes step by 1024 with two decimals
        assertEquals(listOf("512B", "1.50KB", "5.00M", "3.00G"),
            listOf(512L, 1536L, 5L shl 20, 3L shl 30).map { act.formatSize(it) })
    }
}
