package com.veldavo.smalltool

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.ToastHolder
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Small steps the core tests share: run the main looper, wait for background work, tap rows. */
object CoreTestKit {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets background threads (LitePal's worker, CacheCleanTask) finish and their posts run. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", condition())
    }

    /** LitePal's async calls run one after another: once this one has answered, the earlier ones have too. */
    fun drainLitePal() {
        var answered = false
        org.litepal.LitePal.findAllAsync(com.veldavo.smalltool.entity.DBCollectionEntity::class.java).listen { answered = true }
        waitUntil("LitePal's worker") { answered }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        ToastHolder.toast = null
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        controller.setup()
        idle()
        return controller
    }

    /** The intent the activity asked the system to start last, or null. */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun startedClass(activity: Activity): String? = nextStarted(activity)?.component?.className

    /** The row view bound at this adapter position (the list is laid out first). */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST)
        )
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun <V : View> Dialog.view(id: Int): V = findViewById(id)
}
