package com.veldavo.smalltool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.veldavo.smalltool.CoreTestKit.idle
import com.veldavo.smalltool.CoreTestKit.row
import com.veldavo.smalltool.CoreTestKit.start
import com.veldavo.smalltool.CoreTestKit.startedClass
import com.veldavo.smalltool.CoreTestKit.waitUntil
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import com.veldavo.smalltool.ui.activity.AboutActivity
import com.veldavo.smalltool.ui.activity.AboutSavePath
import com.veldavo.smalltool.ui.activity.AudioOrVideoToolActivity
import com.veldavo.smalltool.ui.activity.CollectionActivity
import com.veldavo.smalltool.ui.activity.CopyrightDescriptionActivity
import com.veldavo.smalltool.ui.activity.FeedBackContentActivity
import com.veldavo.smalltool.ui.activity.FeedbackActivity
import com.veldavo.smalltool.ui.activity.GameTollActivity
import com.veldavo.smalltool.ui.activity.HistoryVersionActivity
import com.veldavo.smalltool.ui.activity.MainActivity
import com.veldavo.smalltool.ui.activity.MeDataActivity
import com.veldavo.smalltool.ui.activity.MemoToolActivity
import com.veldavo.smalltool.ui.activity.NumberCodeActivity
import com.veldavo.smalltool.ui.activity.OtherToolActivity
import com.veldavo.smalltool.ui.activity.PictureToolActivity
import com.veldavo.smalltool.ui.activity.SettingActivity
import com.veldavo.smalltool.ui.activity.VersionUpdataContentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** Main screen, Me page, about, versions, copyright and feedback (issue 4), driven through the screens. */
@RunWith(RobolectricTestRunner::class)
class CoreScreensTest {

    /**
     * Used for the shared preferences and cache directory that the main screen reads when it
     * starts.
     */
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Sends both halves of a back press, as the system would deliver them; idle() then runs
     * whatever the press posted.
     */
    private fun pressBack(activity: MainActivity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    @Test
    fun mainScreenPagesTitlesPointerAndTiles() {
        val main = start(MainActivity::class.java).get()
        val pager = main.findViewById<ViewPager>(R.id.vp_main_title)
        val title = main.findViewById<TextView>(R.id.tv_main_title)
        val pointer = main.findViewById<View>(R.id.v_main_poniter)
        // Two pages; page 1 holds the Me entries that mePageEntries taps.
        assertEquals(2, pager.adapter!!.count)

        // the six tiles, each label opening the menu it names
        val grid = main.findViewById<RecyclerView>(R.id.rv_home)
        val expected = listOf(
            "图片工具" to PictureToolActivity::class.java, "音视频工具" to AudioOrVideoToolActivity::class.java,
            "备忘工具" to MemoToolActivity::class.java, "文字数字" to NumberCodeActivity::class.java,
            "其他工具" to OtherToolActivity::class.java, "小游戏" to GameTollActivity::class.java
        )
        // Six tiles, checked in adapter order against the labels and targets above.
        assertEquals(6, grid.adapter!!.itemCount)
        // Each click must start the activity paired with its label. It is taken off the started
        // queue before the next click, so one tile's intent never answers for another.
        for ((i, pair) in expected.withIndex()) {
            val tile = row(grid, i)
            assertEquals(pair.first, tile.findViewById<TextView>(R.id.tv_itemHomeList_name).text.toString())
            tile.performClick()
            assertEquals(pair.second.name, startedClass(main))
        }

        // a half swipe moves the pointer by half the pinned distance
        val left = pointer.left
        // The pinned distance is read by its raw resource id; a full page swipe is expected to
        // move the pointer by this amount.
        val distance = main.resources.getDimension(0x7f0700c8)
        pager.beginFakeDrag()
        // Dragging left by half the pager width is half a page forward. The pointer should then
        // sit at its start plus half the distance, within 2 pixels of rounding.
        pager.fakeDragBy(-pager.width / 2f)
        assertEquals(left + distance / 2, pointer.left.toFloat(), 2f)
        pager.endFakeDrag()

        // Switching pages updates the title from a string resource read by raw id; idle() runs
        // posted work before the title is read.
        pager.currentItem = 1
        idle()
        assertEquals(main.getString(0x7f1100b6), title.text.toString())
        pager.currentItem = 0
        idle()
        assertEquals(main.getString(0x7f1100e6), title.text.toString())
    }

    @Test
    fun everyMenuEntryOpensItsTool() {
        // Tool classes are compared by name, built from this prefix plus each entry's subpackage
        // path, e.g. "picture.PictureCompressActivity".
        val pkg = "com.veldavo.smalltool.ui.activity."
        val menus = mapOf(
            PictureToolActivity::class.java to mapOf(
                R.id.tv_picture_tool_to_compress to "picture.PictureCompressActivity", R.id.tv_picture_tool_to_blur to "picture.PictureSpecialActivity",
                R.id.tv_picture_find_exif to "picture.FindPictureExifInfoActivity", R.id.tv_picture_tool_wm to "picture.PictureWaterMarkActivity",
                R.id.tv_picture_tool_single_color to "picture.SingleColorPictureActivity", R.id.tv_picture_gif_to_picture to "picture.GIFConvertPictureActivity",
                R.id.tv_picture_split to "picture.PictureSplitActivity", R.id.tv_pdf_to_picture to "picture.PDFConvertPictureActivity",
                R.id.tv_picture_tool_to_cut to "picture.PictureCutActivity", R.id.tv_picture_tool_qr_code to "picture.CreateQRCodeActivity",
                R.id.tv_picture_tool_to_gif to "picture.PictureToGifActivity"),
            AudioOrVideoToolActivity::class.java to mapOf(
                R.id.tv_audio_viado_extract to "audio_video.AudioExtractActivity", R.id.tv_audio_viado_remove to "audio_video.AudioRemoveActivity",
                R.id.tv_audio_viado_picture to "audio_video.VideoGetPictureActivity", R.id.tv_audio_video_to_gif to "audio_video.VideoConverGifActivity"),
            NumberCodeActivity::class.java to mapOf(
                R.id.tv_number_code_sevens_day_anniversary to "number.AnniversaryCodeActivity", R.id.tv_number_code_amount_money_convert to "number.MoneyConvertActivity",
                R.id.tv_number_code_text_content_statistics to "number.TextContentStatisticsActivity", R.id.tv_number_code_suduku to "number.SudukuActivity",
                R.id.tv_number_card_id_find to "number.CardIdFindActivity", R.id.tv_number_code_text_inverted_order to "number.TextInvertedOrderActivity",
                R.id.tv_number_letter_convert to "number.LetterConvertActivity", R.id.tv_number_text_key_find to "number.TextKeyFindActivity",
                R.id.tv_number_code_text_inverted_pinyin to "number.ChineseConvertPinyinActivity", R.id.tv_number_code_text_inverted_traditional to "number.ChineseTraditionalConvertActivity",
                R.id.tv_number_code_hex_convert to "number.HEXConvertActivity", R.id.tv_number_call_find to "number.CallFindActivity"),
            MemoToolActivity::class.java to mapOf(
                R.id.tv_memo_money_budget to "memo.BudGetRecordActivity", R.id.tv_memo_over_time to "memo.OverTimeActivity",
                R.id.tv_memo_card_roll to "memo.CardRollActivity", R.id.tv_memo_commemoration_day to "memo.CommemorationDayActivity"),
            OtherToolActivity::class.java to mapOf(
                R.id.tv_other_sensor to "other.LightCheckActivity", R.id.tv_other_marquee to "other.MarqueeSettingActivity",
                R.id.tv_other_wallpaper to "other.GetDesktopWallpaperActivity", R.id.tv_other_random_char to "other.CreateRandomCharActivity",
                R.id.tv_other_phone to "other.PhoneInfoActivity"),
            GameTollActivity::class.java to mapOf(R.id.tv_game_2048 to "game.Game2048Activity", R.id.tv_game_puzzle to "game.GamePuzzleActivity")
        )
        // Each menu screen is started once, and then every entry on it is tapped in turn.
        for ((menu, entries) in menus) {
            val screen = start(menu).get()
            for ((id, tool) in entries) {
                screen.findViewById<View>(id).performClick()
                // Takes this tap's intent off the queue, so the next entry's check starts from an
                // empty queue.
                val intent = CoreTestKit.nextStarted(screen)!!
                assertEquals(pkg + tool, intent.component!!.className)
                // the tool's screen opens from that intent without a crash
                @Suppress("UNCHECKED_CAST")
                val opened = start(Class.forName(intent.component!!.className) as Class<Activity>, intent).get()
                // The tool name is the failure message, so a failing check names the tool whose
                // screen finished at once.
                assertFalse(tool, opened.isFinishing)
            }
        }
    }

    @Test
    fun titleBackArrowReturns() {
        val about = start(AboutActivity::class.java).get()
        about.findViewById<View>(R.id.iv_custom_base_title_back).performClick()
        // The title bar's back arrow finishes the screen.
        assertTrue(about.isFinishing)
    }

    @Test
    fun backKeyReturnsHomeThenExitsOnSecondPressWithinTwoSeconds() {
        val main = start(MainActivity::class.java).get()
        val pager = main.findViewById<ViewPager>(R.id.vp_main_title)
        // From the Me page, the first back press must return to page 0 without finishing.
        pager.currentItem = 1
        idle()
        pressBack(main)
        assertEquals(0, pager.currentItem)
        assertFalse(main.isFinishing)

        // On the home page, a press only shows the exit warning and opens the two-second window.
        pressBack(main)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // too late (the app reads the wall clock): the 2 s window has closed, so this press only warns again
        Thread.sleep(2100)
        pressBack(main)
        assertFalse(main.isFinishing)
        // This press comes right after the warning above, inside the window it reopened, so the
        // activity finishes.
        pressBack(main)
        assertTrue(main.isFinishing)
    }

    /**
     * Stores the weekday with commit, so it is written before the screen reads it. Then it puts a
     * file under the cache directory and starts the main screen, which decides whether to clean.
     * Returns the file to check.
     */
    private fun startWithCacheDay(savedDay: Int): File {
        app.getSharedPreferences("NightRainSP", Context.MODE_PRIVATE).edit().putInt("cache_time_key", savedDay).commit()
        val cached = File(app.cacheDir, "old/picture.jpg")
        cached.parentFile!!.mkdirs()
        cached.writeText("x")
        start(MainActivity::class.java)
        return cached
    }

    @Test
    fun cacheIsCleanedOnlyOnTheSavedWeekday() {
        // Calendar weekdays run from 1 (Sunday) to 7 (Saturday).
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Two days that never match today: 0 lies outside the weekday range, and today % 7 + 1 is
        // tomorrow, e.g. 7 (Saturday) gives 1 (Sunday).
        for (otherDay in listOf(0, today % 7 + 1)) {
            val kept = startWithCacheDay(otherDay)
            // A mismatched day must not clean anything; the pause gives any background deletion
            // time to happen before the file is checked.
            Thread.sleep(300)
            assertTrue(kept.exists())
        }
        val cleaned = startWithCacheDay(today)
        // On the saved weekday the file goes away asynchronously, so this polls for it; the folder
        // that held it must be removed too.
        waitUntil("cache cleaned") { !cleaned.exists() }
        assertFalse(File(app.cacheDir, "old").exists())
    }

    /**
     * Saves the rows with LitePal, starts the main screen and returns its commemoration text once
     * the async query's callback has run. Saved rows stay for the rest of the test, as the
     * nearer-day test relies on.
     */
    private fun commemorationLine(vararg rows: DBCommemorationDayEntity): String {
        for (r in rows) r.save()
        val main = start(MainActivity::class.java).get()
        // the rows come back on LitePal's worker thread, then the callback runs on the main thread
        CoreTestKit.drainLitePal()
        return main.findViewById<TextView>(R.id.tv_main_commemoration).text.toString()
    }

    /**
     * Read when the test instance is built; month is made 1-based by adding 1 to Calendar.MONTH.
     */
    private val now: Calendar = Calendar.getInstance()
    private val month = now.get(Calendar.MONTH) + 1
    private val day = now.get(Calendar.DAY_OF_MONTH)

    @Test
    fun commemorationToday() {
        // A row with today's month and day shows the "today" line even though its year is long
        // past.
        assertEquals("今天是结婚纪念日", commemorationLine(DBCommemorationDayEntity(2015, month, day, "结婚纪念日", "")))
    }

    @Test
    fun commemorationNearestDayWithinFourDays() {
        // Four days ahead is within range and gives "4天后是远的"; the year 2000 does not keep it from
        // showing.
        assertEquals("4天后是远的", commemorationLine(DBCommemorationDayEntity(2000, month, day + 4, "远的", "")))
        // the row above stays saved; the nearer one wins
        assertEquals("2天后是生日", commemorationLine(DBCommemorationDayEntity(2000, month, day + 2, "生日", "")))
    }

    @Test
    fun commemorationFiveDaysAheadOrAnotherMonthShowsNothing() {
        // Five days ahead is out of range. Rows in the previous or next month are ignored even
        // when their day would be close, so the text is empty.
        assertEquals("", commemorationLine(
            DBCommemorationDayEntity(2000, month, day + 5, "太远", ""),
            DBCommemorationDayEntity(2000, month - 1, day, "上个月", ""),
            DBCommemorationDayEntity(2000, month + 1, day, "下个月", ""),
            DBCommemorationDayEntity(2000, month + 1, day + 2, "下个月晚两天", "")
        ))
    }

    @Test
    fun mePageEntries() {
        val main = start(MainActivity::class.java).get()
        // Page 1 holds the Me entries; idle() lets the page settle before its views are tapped.
        main.findViewById<ViewPager>(R.id.vp_main_title).currentItem = 1
        idle()
        val targets = mapOf(
            R.id.tv_me_data to MeDataActivity::class.java, R.id.tv_me_about to AboutActivity::class.java,
            R.id.tv_me_collection to CollectionActivity::class.java, R.id.tv_me_feedback to FeedbackActivity::class.java,
            R.id.tv_me_setting to SettingActivity::class.java
        )
        // Each entry must start its own screen, checked right after its click.
        for ((id, cls) in targets) {
            main.findViewById<View>(id).performClick()
            assertEquals(cls.name, startedClass(main))
        }

        // Sharing wraps an ACTION_SEND plain-text intent in a chooser, and the text must contain
        // the package name.
        main.findViewById<View>(R.id.tv_me_share).performClick()
        val chooser = CoreTestKit.nextStarted(main)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.veldavo.smalltool"))

        // Rating opens a market details link for this package with ACTION_VIEW.
        main.findViewById<View>(R.id.tv_me_comment).performClick()
        val rate = CoreTestKit.nextStarted(main)!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=com.veldavo.smalltool", rate.dataString)
        // where no app handles market:// the failed start is swallowed
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        main.findViewById<View>(R.id.tv_me_comment).performClick()
        // The screen stays open after the rejected start.
        assertFalse(main.isFinishing)
    }

    @Test
    fun aboutVersionsAndSavePaths() {
        val about = start(AboutActivity::class.java).get()
        // Checked against the fixed text "当前版本: 1.0.9", so it must change together with the
        // version shown.
        assertEquals("当前版本: 1.0.9", about.findViewById<TextView>(R.id.tv_about_version).text.toString())
        about.findViewById<View>(R.id.tv_about_image_save_path).performClick()
        assertEquals(AboutSavePath::class.java.name, startedClass(about))
        about.findViewById<View>(R.id.tv_about_version_log).performClick()
        assertEquals(HistoryVersionActivity::class.java.name, startedClass(about))
        about.findViewById<View>(R.id.tv_about_copyright_description).performClick()
        assertEquals(CopyrightDescriptionActivity::class.java.name, startedClass(about))

        val paths = start(AboutSavePath::class.java).get().findViewById<RecyclerView>(R.id.rv_save_path)
        // Three save paths; row 1 must mention Music.
        assertEquals(3, paths.adapter!!.itemCount)
        assertTrue(row(paths, 1).findViewById<TextView>(R.id.savePathItemInfo).text.contains("Music"))

        val history = start(HistoryVersionActivity::class.java).get()
        val versions = history.findViewById<RecyclerView>(R.id.rv_history_version)
        // Nine versions, newest first, so row 0 is v1.0.9 and row 7 is v1.0.2.
        assertEquals(9, versions.adapter!!.itemCount)
        assertEquals("v1.0.9", row(versions, 0).findViewById<TextView>(R.id.feedbackName).text.toString())
        row(versions, 7).performClick()
        val open = CoreTestKit.nextStarted(history)!!
        assertEquals(VersionUpdataContentActivity::class.java.name, open.component!!.className)

        // Opened with the intent the history row built, so that intent alone decides which
        // version's name, date and changes are shown.
        val content = start(VersionUpdataContentActivity::class.java, open).get()
        assertEquals("v1.0.2", content.findViewById<TextView>(R.id.tv_version_up_data_name).text.toString())
        assertEquals("2020年3月9日", content.findViewById<TextView>(R.id.tv_version_up_data_time).text.toString())
        assertEquals("1、添加拼图小游戏。\n2、添加历史版本记录。\n3、优化Dialog按钮。\n",
            content.findViewById<TextView>(R.id.tv_version_up_data_content).text.toString())
    }

    @Test
    fun copyrightLinks() {
        val screen = start(CopyrightDescriptionActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_copyright_description)
        // Eleven libraries; row 7 must be glide.
        assertEquals(11, list.adapter!!.itemCount)
        val glide = row(list, 7)
        assertEquals("glide", glide.findViewById<TextView>(R.id.copyrightName).text.toString())
        // The name and the licence each open their own VIEW intent, one for the project page and
        // one for the licence page.
        glide.findViewById<View>(R.id.copyrightName).performClick()
        assertEquals("https://github.com/bumptech/glide", CoreTestKit.nextStarted(screen)!!.dataString)
        glide.findViewById<View>(R.id.libraryLicence).performClick()
        val licence = CoreTestKit.nextStarted(screen)!!
        assertEquals(Intent.ACTION_VIEW, licence.action)
        assertEquals("https://github.com/bumptech/glide/blob/master/LICENSE", licence.dataString)
    }

    @Test
    fun feedbackTopicsOpenTheirAnswers() {
        val feedback = start(FeedbackActivity::class.java).get()
        val topics = feedback.findViewById<RecyclerView>(R.id.rv_feedback)
        assertEquals(2, topics.adapter!!.itemCount)
        // Pairs of topic position and expected answer count: topic 0 has three answers, topic 1
        // has one.
        for ((position, count) in listOf(0 to 3, 1 to 1)) {
            val name = row(topics, position).findViewById<TextView>(R.id.feedbackName).text.toString()
            row(topics, position).performClick()
            val open = CoreTestKit.nextStarted(feedback)!!
            // The content screen opened with the topic's intent must show the same title that the
            // topic row showed.
            val content = start(FeedBackContentActivity::class.java, open).get()
            assertEquals(name, content.findViewById<TextView>(R.id.tv_feedback_content_title).text.toString())
            assertEquals(count, content.findViewById<RecyclerView>(R.id.rv_feedback_content).adapter!!.itemCount)
        }
        // Each tap's screen was taken off the queue, so nothing started is left over.
        assertNull(CoreTestKit.nextStarted(feedback))
    }
}
