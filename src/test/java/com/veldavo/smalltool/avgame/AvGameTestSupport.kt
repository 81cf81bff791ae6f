package com.veldavo.smalltool.avgame

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldavo.smalltool.R
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Waits (running the main looper) until the condition holds: work on worker threads and LitePal's async calls. */
fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("condition not reached in $timeoutMs ms")
        Thread.sleep(5)
    }
}

/** The dialog on screen now (DialogHelper reuses one Dialog per kind). */
fun shownDialog(): Dialog {
    val dialog = ShadowDialog.getLatestDialog()
    if (dialog == null || !dialog.isShowing) fail("no dialog on screen")
    return dialog
}

fun Dialog.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Dialog.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps row [position] of DialogHelper's list dialog, then its positive button. */
fun Dialog.chooseRow(position: Int) {
    val list = findViewById<RecyclerView>(R.id.list)
    val root = window!!.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
    root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    click(R.id.list_btn_positive)
}
