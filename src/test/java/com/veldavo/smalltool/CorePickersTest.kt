/*
 * Drives the colour, time-slot and file picker screens under Robolectric the way a calling screen
 * would, then reads the result code, result intent extras and finishing state from each activity's
 * shadow. Every picker is started through the shared start helper, which sets the activity up and
 * runs the main looper before returning its controller. The file-picker tests register an
 * in-memory SQLite provider under MediaStore's authority and seed it with rows. They then wait for
 * the picker's asynchronous listing before tapping a row. Dates are chosen through the real
 * DatePickerDialog, and validation messages are read from the latest toast.
 */
package com.veldavo.smalltool

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldavo.smalltool.CoreTestKit.idle
import com.veldavo.smalltool.CoreTestKit.latestDialog
import com.veldavo.smalltool.CoreTestKit.row
import com.veldavo.smalltool.CoreTestKit.start
import com.veldavo.smalltool.CoreTestKit.waitUntil
import com.veldavo.smalltool.ui.activity.ColorSelectActivity
import com.veldavo.smalltool.ui.activity.FileSelectActivity
import com.veldavo.smalltool.ui.activity.TimeSlotSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

/** The colour, time-slot and file pickers (issue 5), each started as another screen starts it. */
@RunWith(RobolectricTestRunner::class)
class CorePickersTest {

    @Test
    fun colourPickerReturnsTheTappedColour() {
        // get() returns the activity that start has already created, resumed and idled, so the
        // grid is inflated and bound.
        val picker = start(ColorSelectActivity::class.java).get()
        val grid = picker.findViewById<RecyclerView>(R.id.rv_color_select)
        // The grid must hold 28 colours, and position 8 must be red, so reordering the palette
        // changes which row this test checks.
        assertEquals(28, grid.adapter!!.itemCount)
        val red = row(grid, 8)
        assertEquals("红色", red.findViewById<TextView>(R.id.colorSelectName).text.toString())
        // A tap on the row should set RESULT_OK, put the hex string under "s_color" and the label
        // under "s_name", and finish the picker.
        red.performClick()
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("#FF0000", result.resultIntent.getStringExtra("s_color"))
        assertEquals("红色", result.resultIntent.getStringExtra("s_name"))
        assertTrue(picker.isFinishing)
    }

    /**
     * Opens the date dialog by tapping a field, sets a date and confirms it. The month here is
     * 1-based and is turned into DatePicker's 0-based month, so (2024, 3, 10) sets 10 March 2024.
     * idle() lets the dialog's listener update the field before the next step.
     */
    private fun pickDate(screen: TimeSlotSelectActivity, fieldId: Int, year: Int, month: Int, day: Int) {
        screen.findViewById<View>(fieldId).performClick()
        val dialog = latestDialog() as DatePickerDialog
        dialog.updateDate(year, month - 1, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Earlier toasts are cleared first, so a null return means this confirm tap showed no message,
     * which is how the accepted case is recognised.
     */
    private fun confirm(screen: TimeSlotSelectActivity): String? {
        ShadowToast.reset()
        screen.findViewById<View>(R.id.tv_time_slot_select_confirm).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Parses the day as local midnight and converts it to Unix seconds, e.g. "2024-03-10" gives
     * the start of that local day in milliseconds divided by 1000.
     */
    private fun seconds(date: String) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).parse(date)!!.time / 1000

    @Test
    fun timeSlotChecksThenReturnsSeconds() {
        val screen = start(TimeSlotSelectActivity::class.java).get()
        // With nothing picked, confirming must first name the missing start date; once the start
        // is set, it must name the missing end date.
        assertEquals("请选择开始日期", confirm(screen))
        pickDate(screen, R.id.tv_time_slot_select_start, 2024, 3, 10)
        assertEquals("2024年3月10日", screen.findViewById<TextView>(R.id.tv_time_slot_select_start).text.toString())
        assertEquals("请选择结束日期", confirm(screen))
        pickDate(screen, R.id.tv_time_slot_select_end, 2024, 3, 10)
        // An end equal to the start and an end before the start are both rejected with the same
        // message, and no result is set in between.
        assertEquals("请合理选择时间段", confirm(screen))
        pickDate(screen, R.id.tv_time_slot_select_end, 2024, 3, 5)
        assertEquals("请合理选择时间段", confirm(screen))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)

        // 1 April after 10 March is accepted: no toast appears, the result is RESULT_OK, and both
        // bounds come back as seconds under "startTime" and "endTime".
        pickDate(screen, R.id.tv_time_slot_select_end, 2024, 4, 1)
        assertNull(confirm(screen))
        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(seconds("2024-03-10"), result.resultIntent.getLongExtra("startTime", 0))
        assertEquals(seconds("2024-04-01"), result.resultIntent.getLongExtra("endTime", 0))
        assertTrue(screen.isFinishing)
    }

    /** MediaStore as the picker queries it: images, video, audio and the files table, in SQLite. */
    class FakeMediaStore : ContentProvider() {
        /**
         * Created in onCreate, which runs when the provider is registered, so it exists before any
         * insert or query reaches it.
         */
        private lateinit var db: SQLiteDatabase
        /**
         * Maps a collection URI to its table by the second path segment. The images collection
         * path is external/images/media, which gives "images". The files URI's segment "file" is
         * mapped to the table "files".
         */
        private fun table(uri: Uri) = uri.pathSegments[1].let { if (it == "file") "files" else it }

        override fun onCreate(): Boolean {
            // create(null) opens an in-memory database, so each test that registers the provider
            // starts with empty tables.
            db = SQLiteDatabase.create(null)
            for (t in listOf("images", "video", "audio", "files")) {
                // _id autoincrements from 1 in each table, which is why the second image inserted
                // ends up as id 2 in the result URI.
                db.execSQL("create table $t (_id integer primary key autoincrement, date_added integer, date_modified integer, _display_name text, title text, _data text)")
            }
            return true
        }

        /**
         * Hands the picker's projection, selection and sort order straight to SQLite, so the
         * picker's own filter and ordering run against these tables.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            db.query(table(uri), projection, selection, args, null, null, sort)

        /**
         * Returns the collection URI with the new row id appended, the same shape as a content URI
         * for that row.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, db.insert(table(uri), null, values).toString())
        override fun getType(uri: Uri): String? = null
        /**
         * Deletes and updates are not exercised, and both report zero rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Seeds one row. date_added and date_modified share the given Unix seconds, title is the name
     * without its last extension, and _data is a path under the download folder.
     */
    private fun addMedia(collection: Uri, name: String, modified: Long) {
        val values = ContentValues()
        values.put("date_added", modified)
        values.put("date_modified", modified)
        values.put("_display_name", name)
        values.put("title", name.substringBeforeLast('.'))
        values.put("_data", "/sdcard/Download/$name")
        // Inserts through the application's resolver, so the row reaches the provider registered
        // under MediaStore's authority.
        RuntimeEnvironment.getApplication().contentResolver.insert(collection, values)
    }

    /**
     * The "file_type" extra selects the picker's title and collection, e.g. 1001 for images and
     * 1004 for PDF.
     */
    private fun openPicker(type: Int): FileSelectActivity =
        start(FileSelectActivity::class.java, Intent().putExtra("file_type", type)).get()

    /**
     * The picker fills its container asynchronously. This waits until the list RecyclerView exists
     * and has an adapter, then reads every row's file name in adapter order.
     */
    private fun listed(picker: FileSelectActivity): List<String> {
        val container = picker.findViewById<FrameLayout>(R.id.fileSelectView)
        waitUntil("files listed") { container.findViewById<RecyclerView>(R.id.rv_file_content)?.adapter != null }
        val grid = container.findViewById<RecyclerView>(R.id.rv_file_content)
        return (0 until grid.adapter!!.itemCount).map { row(grid, it).findViewById<TextView>(R.id.iv_item_file_name).text.toString() }
    }

    @Test
    fun filePickerAsksForPermissionThenListsAndReturnsTheTappedFile() {
        // Registered before any picker starts, so the picker's queries reach it.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "old.jpg", 1_600_000_000)
        // new.jpg has the later date, so it must be listed first; as the second insert it also
        // gets id 2.
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "new.jpg", 1_700_000_000)

        val picker = openPicker(1001)
        assertEquals("图片选择", picker.findViewById<TextView>(R.id.tv_custom_base_title_text).text.toString())
        // Until storage permission is granted, the picker must ask for it with request code 0 and
        // leave its container empty.
        val asked = shadowOf(picker).lastRequestedPermission
        assertEquals(0, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        assertEquals(0, picker.findViewById<FrameLayout>(R.id.fileSelectView).childCount)

        // The permissions are granted in the shadow application before the result is delivered, so
        // any check the picker repeats inside the callback also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        picker.onRequestPermissionsResult(0, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        // Newest first: 1 700 000 000 sorts ahead of 1 600 000 000.
        assertEquals(listOf("new.jpg", "old.jpg"), listed(picker))

        val grid = picker.findViewById<RecyclerView>(R.id.rv_file_content)
        val first = row(grid, 0)
        // The row's date is the modification time, seconds times 1000 as milliseconds, formatted
        // as month and day.
        assertEquals(SimpleDateFormat("MM月dd日", Locale.CHINESE).format(java.util.Date(1_700_000_000_000)),
            first.findViewById<TextView>(R.id.iv_item_file_create_time).text.toString())
        first.performClick()
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result carries the row's content URI (the collection plus id 2) as data, with the
        // path, display name and title as extras.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), result.resultIntent.data)
        assertEquals("/sdcard/Download/new.jpg", result.resultIntent.getStringExtra("file_path"))
        assertEquals("new.jpg", result.resultIntent.getStringExtra("file_name"))
        assertEquals("new", result.resultIntent.getStringExtra("file_title_name"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun filePickerTitleAndTypeFilter() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // Both permissions are granted up front, so each picker lists at once without a request
        // round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The PDF, GIF and text files all share the files table, where the type filter must tell
        // them apart; video and audio have tables of their own.
        val files = MediaStore.Files.getContentUri("external")
        addMedia(files, "manual.pdf", 1_600_000_000)
        addMedia(files, "cat.gif", 1_600_000_100)
        addMedia(files, "notes.txt", 1_600_000_200)
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "trip.mp4", 1_600_000_000)
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", 1_600_000_000)

        // The audio, video, PDF and GIF types each match exactly one seeded file. Images find
        // none. The unknown type 9 shows the generic title and lists nothing, so notes.txt is
        // never listed.
        val expected = mapOf(
            1002 to ("音频选择" to listOf("song.mp3")), 1003 to ("视频选择" to listOf("trip.mp4")),
            1004 to ("PDF选择" to listOf("manual.pdf")), 1005 to ("GIF选择" to listOf("cat.gif")),
            1001 to ("图片选择" to emptyList()), 9 to ("文件选择" to emptyList())
        )
        // Each pass starts a fresh picker against the same provider and rows.
        for ((type, pair) in expected) {
            val picker = openPicker(type)
            assertEquals(pair.first, picker.findViewById<TextView>(R.id.tv_custom_base_title_text).text.toString())
            assertEquals(pair.second, listed(picker))
        }
    }

    @Test
    fun filePickerComesBackAfterTheScreenIsRecreated() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        addMedia(MediaStore.Files.getContentUri("external"), "manual.pdf", 1_600_000_000)
        // Opens the PDF picker with permissions already granted, so it can list as soon as it is
        // shown.
        val controller = start(FileSelectActivity::class.java, Intent().putExtra("file_type", 1004))
        // a rotation re-creates the screen, and the system re-creates its picker fragment
        controller.recreate()
        // Runs posted work so the re-created fragment can query and bind its list again.
        idle()
        // After recreate, get() returns the new activity instance rather than the first one.
        val picker = controller.get()
        assertEquals(listOf("manual.pdf"), listed(picker))
        // A tap on the re-created list must reach the new activity and set its result there.
        row(picker.findViewById(R.id.rv_file_content), 0).performClick()
        assertEquals("/sdcard/Download/manual.pdf", shadowOf(picker).resultIntent.getStringExtra("file_path"))
    }
}
