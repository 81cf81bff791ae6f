package com.veldavo.smalltool

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneId

/** Helpers shared by MemoToolsTest and OtherToolsTest. */
internal object MemoKit {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until cond holds: LitePal's async calls and worker threads post back to it. */
    fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(5)
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun dialogText(id: Int): String = dialog().findViewById<TextView>(id).text.toString()

    fun click(dialogViewId: Int) {
        dialog().findViewById<View>(dialogViewId).performClick()
        idle()
    }

    /** Row [pos] of a list, laid out first when the list has not been drawn yet. */
    fun row(rv: RecyclerView, pos: Int): View {
        idle()
        var holder = rv.findViewHolderForAdapterPosition(pos)
        if (holder == null) {
            val w = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY)
            val h = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
            rv.measure(w, h)
            rv.layout(0, 0, 720, 20000)
            holder = rv.findViewHolderForAdapterPosition(pos)
        }
        return holder!!.itemView
    }

    fun rowText(rv: RecyclerView, pos: Int, id: Int): String =
        row(rv, pos).findViewById<TextView>(id).text.toString()

    /** The list dialog's rows are picked by tapping, then its positive button. */
    fun pickInListDialog(pos: Int, positiveId: Int) {
        row(dialog().findViewById(R.id.list), pos).performClick()
        click(positiveId)
    }

    /** Opens the date picker from [view] and sets [date] as a user would. */
    fun pickDate(view: View, date: LocalDate) {
        view.performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Local midnight of [date] in seconds, the way the memo screens store dates. */
    fun seconds(date: LocalDate): Long = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()

    /** Hands the result of the finished screen [from] back to [to], which started it for a result. */
    fun returnResult(to: Activity, from: Activity) {
        val request = shadowOf(to).nextStartedActivityForResult
        shadowOf(to).receiveResult(request.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        idle()
    }

    /** The next screen [from] started for a result, opened. */
    fun <T : Activity> openForResult(from: Activity, cls: Class<T>): T {
        val request = shadowOf(from).peekNextStartedActivityForResult()
        check(request.intent.component!!.className == cls.name) { "started ${request.intent.component}" }
        return start(cls, request.intent)
    }
}
