/*
 * Robolectric tests that drive real screens to check favourites, settings, shared dialogs and the
 * my-files browser, and then verify the results against LitePal rows, SharedPreferences, started
 * intents and view text. Helpers from CoreTestKit start activities, find the latest dialog, fetch
 * adapter rows and wait for background work. Each test builds its own data first, through entity
 * saves or files under the app's external and cache dirs, before starting the screen that reads
 * it. Several checks depend on order: a tile must be saved before it offers removal, and a folder
 * must be entered before its crumb exists.
 */
package com.veldavo.smalltool

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialogs.DialogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veldavo.smalltool.CoreTestKit.idle
import com.veldavo.smalltool.CoreTestKit.latestDialog
import com.veldavo.smalltool.CoreTestKit.row
import com.veldavo.smalltool.CoreTestKit.start
import com.veldavo.smalltool.CoreTestKit.startedClass
import com.veldavo.smalltool.CoreTestKit.view
import com.veldavo.smalltool.CoreTestKit.waitUntil
import com.veldavo.smalltool.entity.DBCardRollTypeEntity
import com.veldavo.smalltool.entity.DBCollectionEntity
import com.veldavo.smalltool.ui.activity.AudioOrVideoToolActivity
import com.veldavo.smalltool.ui.activity.CollectionActivity
import com.veldavo.smalltool.ui.activity.MainActivity
import com.veldavo.smalltool.ui.activity.MeDataActivity
import com.veldavo.smalltool.ui.activity.MemoToolActivity
import com.veldavo.smalltool.ui.activity.NumberCodeActivity
import com.veldavo.smalltool.ui.activity.OtherToolActivity
import com.veldavo.smalltool.ui.activity.PictureToolActivity
import com.veldavo.smalltool.ui.activity.SettingActivity
import com.veldavo.smalltool.ui.activity.audio_video.VideoConverGifActivity
import com.veldavo.smalltool.ui.activity.memo.CardRollActivity
import com.veldavo.smalltool.ui.activity.memo.OverTimeActivity
import com.veldavo.smalltool.ui.activity.number.HEXConvertActivity
import com.veldavo.smalltool.ui.activity.other.MarqueeSettingActivity
import com.veldavo.smalltool.ui.activity.picture.PictureCompressActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import com.veldavo.smalltool.ui.activity.picture.PictureSplitActivity
import com.veldavo.smalltool.ui.fragment.MeResourcesRootFragment
import com.veldavo.smalltool.utils.getPreviewTimeText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Calendar

/** Favourites, settings and my files (issue 5), driven through the screens. */
@RunWith(RobolectricTestRunner::class)
class CoreDataScreensTest {

    /**
     * Application context shared by the preference and file helpers below.
     */
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Reads every saved favourite straight from the database, so the assertions see what was
     * persisted rather than what the screen shows.
     */
    private fun favourites() = LitePal.findAll(DBCollectionEntity::class.java)

    /** Long-presses the tile and answers the confirm dialog; returns the question it asked. */
    private fun longPress(tile: View, answerYes: Boolean): String {
        // The long click must be consumed by the tile, or no confirm dialog opens and latestDialog
        // would pick up a stale one.
        assertTrue(tile.performLongClick())
        val dialog = latestDialog()
        val question = dialog.view<TextView>(R.id.message).text.toString()
        dialog.view<View>(if (answerYes) R.id.confirm_btn_positive else R.id.confirm_btn_negative).performClick()
        // Either answer must close the dialog; a dialog left open would be returned as the latest
        // one on the next long press.
        assertFalse(dialog.isShowing)
        return question
    }

    @Test
    fun longPressAddsThenRemovesAFavouriteInEveryMenu() {
        // Each entry holds the menu screen, the tile's view id and the tool class that the
        // favourite row must record.
        val menus = listOf(
            Triple(PictureToolActivity::class.java, R.id.tv_picture_tool_to_compress, PictureCompressActivity::class.java),
            Triple(AudioOrVideoToolActivity::class.java, R.id.tv_audio_video_to_gif, VideoConverGifActivity::class.java),
            Triple(NumberCodeActivity::class.java, R.id.tv_number_code_hex_convert, HEXConvertActivity::class.java),
            Triple(MemoToolActivity::class.java, R.id.tv_memo_card_roll, CardRollActivity::class.java),
            Triple(OtherToolActivity::class.java, R.id.tv_other_marquee, MarqueeSettingActivity::class.java)
        )
        for ((menu, tileId, tool) in menus) {
            val tile = start(menu).get().findViewById<TextView>(tileId)
            val label = tile.text.toString()
            // The question text embeds the tile's own label, so the same template is checked
            // against each menu.
            assertEquals("是否将“$label”添加到收藏？", longPress(tile, answerYes = true))
            // Exactly one row must exist, holding the tool's class name and the tile label, which
            // proves the add stored no duplicates or leftovers.
            assertEquals(listOf(tool.name to label), favourites().map { it.toolClassName to it.toolName })
            // a saved tile now offers removal; "no" keeps it, "delete" removes it
            assertEquals("是否将“$label”从收藏中移除？", longPress(tile, answerYes = false))
            // Answering no to the removal question must leave the single row in place.
            assertEquals(1, favourites().size)
            longPress(tile, answerYes = true)
            assertTrue(favourites().isEmpty())
        }
        // declining the add saves nothing
        longPress(start(PictureToolActivity::class.java).get().findViewById(R.id.tv_picture_split), answerYes = false)
        // Declining the add question on a tile that was never saved must leave the table empty.
        assertTrue(favourites().isEmpty())
    }

    @Test
    fun favouritesScreenListsOpensAndDeletes() {
        val empty = start(CollectionActivity::class.java).get().findViewById<RecyclerView>(R.id.rv_collection)
        CoreTestKit.drainLitePal()
        // With no favourites, position 0 of the adapter is the library's empty-view type instead
        // of a tool row.
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, empty.adapter!!.getItemViewType(0))

        DBCollectionEntity(PictureCompressActivity::class.java.name, "图片压缩").save()
        DBCollectionEntity(HEXConvertActivity::class.java.name, "进制转换").save()
        val screen = start(CollectionActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_collection)
        // Waits until the screen's collections hold both saved rows before the adapter count is
        // read.
        waitUntil("favourites listed") { screen.collections.size == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("图片压缩", row(list, 0).findViewById<TextView>(R.id.collectionToolName).text.toString())
        row(list, 0).performClick()
        // Clicking a row launches the activity named by its stored class name.
        assertEquals(PictureCompressActivity::class.java.name, startedClass(screen))

        row(list, 1).performLongClick()
        val dialog = latestDialog()
        assertEquals("是否将“进制转换”从收藏中移除？", dialog.view<TextView>(R.id.message).text.toString())
        dialog.view<View>(R.id.confirm_btn_positive).performClick()
        // Lets the deletion settle before the table and the adapter count are checked.
        idle()
        assertEquals(listOf("图片压缩"), favourites().map { it.toolName })
        // The adapter drops the row as well, so screen and database stay in step: 2 rows become 1.
        assertEquals(1, list.adapter!!.itemCount)
    }

    /**
     * Same preference store the settings screen writes, so stored keys can be read back directly.
     */
    private fun prefs() = app.getSharedPreferences("NightRainSP", Context.MODE_PRIVATE)

    /**
     * Opens a setting row's list dialog, picks the item at position, and confirms with the
     * positive button.
     */
    private fun choose(screen: SettingActivity, rowId: Int, position: Int) {
        screen.findViewById<View>(rowId).performClick()
        val dialog = latestDialog()
        row(dialog.view(R.id.list), position).performClick()
        dialog.view<View>(R.id.list_btn_positive).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun settingsSaveShowAndReloadEachChoice() {
        // Two card-roll types give the card-roll list enough entries for position 2 to hold the
        // second saved type.
        DBCardRollTypeEntity("会员卡").save()
        DBCardRollTypeEntity("优惠券").save()
        // DAY_OF_WEEK runs from 1 to 7, so it can be used directly as a list position.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val screen = start(SettingActivity::class.java).get()
        choose(screen, R.id.ll_setting_card_roll_type, 2)
        choose(screen, R.id.ll_setting_picture_split, 1)
        choose(screen, R.id.ll_setting_video_conver_gif_mode, 2)
        // Choosing today's day as the cache-clean day makes the MainActivity start at the end of
        // this test run the clean.
        choose(screen, R.id.ll_setting_cache, today)
        choose(screen, R.id.ll_setting_over_time_mode, 3)

        // The card-roll choice is stored as the type name joined to its list position: position 2
        // gives "优惠券-2".
        assertEquals("优惠券-2", prefs().getString("card_roll_key", null))
        assertEquals(1, prefs().getInt("picture_split_find_key", -1))
        assertEquals(2, prefs().getInt("video_convert_gif_key", -1))
        assertEquals(today, prefs().getInt("cache_time_key", -1))
        assertEquals(3, prefs().getInt("over_time_find_key", -1))

        // shown on the rows now and again on the next start
        for (shown in listOf(screen, start(SettingActivity::class.java).get())) {
            fun text(id: Int) = shown.findViewById<TextView>(id).text.toString()
            assertEquals("优惠券", text(R.id.tv_setting_card_roll_type))
            assertEquals("四宫格(2×2)", text(R.id.tv_setting_picture_split))
            assertEquals("省空间(每帧120毫秒)", text(R.id.tv_setting_video_conver_gif_mode))
            assertEquals(shown.getCacheTimeLabel(today), text(R.id.tv_setting_cache_time))
            assertEquals("本年", text(R.id.tv_setting_over_time_mode))
        }

        // the screens that use the choices read them
        assertEquals("优惠券", start(CardRollActivity::class.java).get().findViewById<TextView>(R.id.tv_custom_base_title_text).text.toString())
        // The split screen's mode equals the stored position 1.
        assertEquals(1, start(PictureSplitActivity::class.java).get().splitMode)
        assertEquals("加班统计(本年)", start(OverTimeActivity::class.java).get().findViewById<TextView>(R.id.tv_custom_base_title_text).text.toString())
        // the cache day is read by the cache clean of the next start
        val cached = File(app.cacheDir, "puzzle.jpg").apply { writeText("x") }
        start(MainActivity::class.java)
        waitUntil("cache cleaned") { !cached.exists() }
    }

    @Test
    fun sharedListAndInputDialogsReusedWithOnlyAConfirmDropTheEarlierCancelAndTitle() {
        val screen = start(SettingActivity::class.java).get()
        // Opens and cancels a list dialog that has a negative button, so the next builder starts
        // after a dialog that had a cancel.
        screen.findViewById<View>(R.id.ll_setting_picture_split).performClick()
        latestDialog().view<View>(R.id.list_btn_negative).performClick()
        DialogHelper.ListDialogBuilder(screen, listOf("甲", "乙"))
            .setPositiveButton(R.string.text_sure, DialogHelper.OnItemSelectListener { d, _ -> d.dismiss() }).show()
        val list = latestDialog()
        // A builder given only a confirm button must hide the cancel button and leave the title
        // empty, carrying nothing over from the earlier dialog.
        assertEquals(View.GONE, list.view<View>(R.id.list_btn_negative).visibility)
        assertEquals("", list.view<TextView>(R.id.list_tv_title).text.toString())
        list.view<View>(R.id.list_btn_positive).performClick()

        val keep = DialogHelper.OnInputConfirmListener { d, _ -> d.dismiss() }
        // The first input dialog sets a title and both buttons; it is only created so that the
        // next builder follows it.
        DialogHelper.InputDialogBuilder(screen).apply { title = "旧标题" }
            .setPositiveButton(R.string.text_sure, keep).setNegativeButton(R.string.text_cancel, keep).create()
        val input = DialogHelper.InputDialogBuilder(screen).setPositiveButton(R.string.text_sure, keep).create()
        // The second input dialog, built with only a confirm, must not show the earlier cancel.
        assertEquals(View.GONE, input.view<View>(R.id.input_btn_negative).visibility)
        input.view<View>(R.id.input_btn_positive).performClick()
        assertFalse(input.isShowing)
    }

    private fun writePicture(file: File) {
        // Creates the dated folder on first use; parentFile is non-null because every caller
        // passes a file inside a folder.
        file.parentFile!!.mkdirs()
        // Writes an 8×8 JPEG so the browser finds real image files.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun crumbs(root: Fragment) = root.requireView().findViewById<RecyclerView>(R.id.rv_me_resources_path)

    /**
     * The last child fragment is the one showing the deepest opened folder.
     */
    private fun topList(root: Fragment): RecyclerView =
        root.childFragmentManager.fragments.last().requireView().findViewById(R.id.rv_resources_content)

    /**
     * Finds a row by its displayed name, because the order of files is not assumed; first throws
     * if no row matches.
     */
    private fun rowNamed(list: RecyclerView, name: String): View =
        (0 until list.adapter!!.itemCount).map { row(list, it) }
            .first { it.findViewById<TextView>(R.id.resourcesFileName).text.toString() == name }

    @Test
    fun myFilesTabsFoldersBreadcrumbsAndPreview() {
        val day = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "2024年01月02日")
        writePicture(File(day, "a.jpg"))
        writePicture(File(day, "b.jpg"))
        // An empty subfolder, so the folder lists 3 entries: two pictures and this folder.
        File(day, "压缩").mkdirs()

        val screen = start(MeDataActivity::class.java).get()
        val title = screen.findViewById<TextView>(R.id.tv_custom_base_title_text)
        val tabs = listOf(R.id.tv_me_picture, R.id.tv_me_video, R.id.tv_me_audio).map { screen.findViewById<TextView>(it) }
        // The two colors are read by raw resource id, then compared with each tab's text color.
        val selected = ContextCompat.getColor(screen, 0x7f060034)
        val normal = ContextCompat.getColor(screen, 0x7f060037)
        // Four passes over three tabs: i = 3 gives tab 0 again, which checks that switching back
        // to pictures works.
        for ((i, kind) in listOf("(图片)", "(视频)", "(音频)", "(图片)").withIndex()) {
            val tab = i % 3
            tabs[tab].performClick()
            idle()
            assertEquals(tab, screen.findViewById<ViewPager>(R.id.vp_me_content).currentItem)
            // The title is a string resource followed by the kind suffix of the current tab.
            assertEquals(screen.getString(0x7f11008a) + kind, title.text.toString())
            assertEquals(listOf(0, 1, 2).map { if (it == tab) selected else normal }, tabs.map { it.currentTextColor })
        }

        // Several root fragments exist, one per tab; the visible one is the pictures tab, selected
        // last in the loop.
        val root = screen.supportFragmentManager.fragments.filterIsInstance<MeResourcesRootFragment>()
            .first { it.userVisibleHint }
        // The pictures root already shows 6 crumbs, so the picture folder crumb is index 5 and an
        // opened subfolder becomes index 6.
        assertEquals(6, crumbs(root).adapter!!.itemCount)
        rowNamed(topList(root), "2024年01月02日").performClick()
        idle()
        assertEquals(7, crumbs(root).adapter!!.itemCount)
        assertEquals("2024年01月02日", row(crumbs(root), 6).findViewById<TextView>(R.id.tv_tab_item).text.toString())
        assertEquals(3, topList(root).adapter!!.itemCount)

        // back to the Pictures crumb, then into the folder again
        row(crumbs(root), 5).performClick()
        idle()
        assertEquals(6, crumbs(root).adapter!!.itemCount)
        // Going back to the Pictures crumb pops the folder's child fragment and leaves only the
        // root list.
        assertEquals(1, root.childFragmentManager.fragments.size)
        rowNamed(topList(root), "2024年01月02日").performClick()
        idle()

        rowNamed(topList(root), "b.jpg").performClick()
        // Clicking a picture launches the preview with every image in the folder, not only the
        // clicked one.
        val open = CoreTestKit.nextStarted(screen)!!
        assertEquals(PicturePreviewActivity::class.java.name, open.component!!.className)
        val images = open.getStringArrayListExtra("image_data")!!
        // Compared as a set of names, because the list order is not asserted.
        assertEquals(setOf("a.jpg", "b.jpg"), images.map { File(it).name }.toSet())

        val preview = start(PicturePreviewActivity::class.java, open).get()
        val counter = preview.findViewById<TextView>(R.id.tv_picture_preview)
        // The counter reads position plus one over the image count: page 0 of 2 shows "1/2".
        assertEquals("1/2", counter.text.toString())
        preview.findViewById<ViewPager>(R.id.vp_picture_preview).currentItem = 1
        idle()
        assertEquals("2/2", counter.text.toString())
        // Fragment index 1 is taken as the page for images[1], so its time label must match the
        // helper's text for that path.
        val page = preview.supportFragmentManager.fragments[1].requireView()
        assertEquals(getPreviewTimeText(preview, images[1]), page.findViewById<TextView>(R.id.tv_pictrue_preview).text.toString())
        assertTrue(getPreviewTimeText(preview, images[1]).startsWith("最后修改时间: "))
    }
}
