/*
 * Hosts a two-page ViewPager with a title text and a small pointer view that slides while pages
 * scroll. LayoutMeasureTask runnables, posted to the pager and the pointer, read the needed sizes
 * after layout. PageChangeListener then uses those sizes to move the pointer and swap the title.
 * Pressing back on the second page returns to the first, and on the first page two presses within
 * two seconds are needed to exit. Setup starts a cache-clean task on a background thread, and
 * every resume loads all commemoration-day records asynchronously into CommemorationCallback.
 */
package com.veldavo.smalltool.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapter.SimpleFragmentPagerAdapter
import app.task.CacheCleanTask
import app.task.CommemorationCallback
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import com.veldavo.smalltool.ui.fragment.HomeFragment
import com.veldavo.smalltool.ui.fragment.MeFragment
import org.litepal.LitePal
import java.io.File

/**
 * 主页界面
 */
class MainActivity : BaseActivity() {

    /**
     * pagerWidth and pointerScale are set by the kind-0 task. pointerLeft and pointerRight are the
     * pointer's laid-out bounds from the kind-1 task and act as the origin for every slide.
     */
    private var pagerWidth = 0
    private var pointerScale = 0f
    private var pointerLeft = 0
    private var pointerRight = 0

    /**
     * Time of the last back press on the first page that showed the exit toast; 0 means no press
     * is pending.
     */
    private var lastBackPressTime: Long = 0

    private lateinit var pageChangeListener: PageChangeListener

    private lateinit var vpTitle: ViewPager
    private lateinit var tvTitle: TextView
    private lateinit var tvCommemoration:TextView
    private lateinit var vPointer: View

    private lateinit var mainAdapter: SimpleFragmentPagerAdapter

    /**
     * Passed to the pager adapter in initData and filled with the two pages in initToolbar.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        tvTitle = findViewById(R.id.tv_main_title)
        vPointer = findViewById(R.id.v_main_poniter)
        vpTitle = findViewById(R.id.vp_main_title)
        tvCommemoration =findViewById(R.id.tv_main_commemoration)
    }

    override fun initData() {
        mainAdapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments)
        vpTitle.adapter = mainAdapter
    }

    override fun initListeners() {
        // The task gets a reference to this activity and runs off the main thread.
        Thread(CacheCleanTask(this)).start()
    }

    override fun initToolbar() {
        fragments.add(HomeFragment())
        fragments.add(MeFragment())

        // post delays the measurement until the views have been laid out, so width, left and right
        // hold real values.
        vpTitle.post(LayoutMeasureTask(pageRelatedTask, this))
        vPointer.post(LayoutMeasureTask(pointerRelatedTask, this))

    }

    /**
     * Reads sizes once the posted view has been laid out:
     * the pager width and pointer scale (kind 0) or the pointer bounds (kind 1).
     */
    private class LayoutMeasureTask(private val kind: Int, private val target: MainActivity) : Runnable {
        override fun run() {
            when (kind) {
                0 -> {
                    target.pagerWidth = target.vpTitle.width
                    // Example: if the dimension resolves to 60 px and the pager is 1080 px wide,
                    // the scale is about 0.056. A full 1080 px swipe then moves the pointer 60 px.
                    target.pointerScale =
                        target.resources.getDimension(R.dimen.dp_title_pointer) / target.pagerWidth
                }
                1 -> {
                    target.pointerLeft =
                        getPointerView(target).left
                    target.pointerRight =
                        getPointerView(target).right
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun initTitle() {
        pageChangeListener = PageChangeListener()
        vpTitle.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * These static helpers let code holding a MainActivity reach its private views and the
     * deletion helper.
     */
    companion object {
        private const val pageRelatedTask: Int = 0
        private const val pointerRelatedTask: Int = 1

        @JvmStatic
        fun getPointerView(activity: MainActivity): View {
            return activity.vPointer
        }

        @JvmStatic
        fun getCommemorationView(activity: MainActivity): TextView {
            return activity.tvCommemoration
        }

        @JvmStatic
        fun deleteFilesIn(activity: MainActivity, dir: File) {
            return activity.deleteRecursively(dir)
        }
    }

    /**
     * Deletes the files, recurses into subdirectories, then removes dir once it is emptied. If
     * listFiles returns null, nothing is deleted, not even dir, and the results of delete are not
     * checked.
     */
    private fun deleteRecursively(dir: File) {
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isFile) {
                    file.delete()
                } else {
                    deleteRecursively(file)
                }
            }
            dir.delete()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The inner listener holds a reference to this activity, so it is detached here.
        vpTitle.removeOnPageChangeListener(pageChangeListener)
    }

    /**
     * Moves the title pointer while paging and switches the title text.
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // The pager's pixel offset is scaled to pointer pixels and added to the stored origin
            // bounds, so the pointer follows the finger. With a scale of 0.05, a 500 px offset
            // shifts it 25 px right.
            val positionOffsetFinal: Float = positionOffsetPixels * pointerScale

            // When the offset is zero the pointer is not laid out again and stays where it was
            // last placed.
            if (positionOffsetFinal != 0f) {
                getPointerView(this@MainActivity).layout(
                    (pointerLeft + positionOffsetFinal).toInt(),
                    getPointerView(this@MainActivity).top,
                    (pointerRight + positionOffsetFinal).toInt(),
                    getPointerView(this@MainActivity).bottom
                )
            }
        }

        /**
         * Only positions 0 and 1 change the title; any other value leaves it as it is.
         */
        override fun onPageSelected(position: Int) {
            if (position == 1) {
                tvTitle.setText(R.string.page_title_me)
            }
            if (position == 0) {
                tvTitle.setText(R.string.page_title_home)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // On the second page, back switches to the first and returns false without calling
                // super, so the activity stays open.
                if (vpTitle.currentItem == 1) {
                    vpTitle.setCurrentItem(0)
                    return false
                } else if (vpTitle.currentItem == 0) {
                    val currentTime = System.currentTimeMillis()
                    // Example: presses at 0 ms and 1500 ms exit. With presses at 0 ms and 2500 ms,
                    // the second one shows the toast again and restarts the two-second window.
                    if (currentTime - lastBackPressTime < 2000L) {
                        lastBackPressTime = 0L
                        super.onKeyDown(keyCode, event)
                    } else {
                        val context = this.context
                        // One shared Toast is created once and reused, so repeated presses update
                        // a single message instead of stacking new ones.
                        if (ToastHolder.toast == null) {
                            ToastHolder.toast = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
                        }
                        ToastHolder.toast?.setText("再按一次退出程序")
                        // The toast is not shown while the activity is finishing or destroyed.
                        if (context is Activity) {
                            if (!context.isFinishing && !context.isDestroyed) {
                                ToastHolder.toast?.show()
                            }
                        } else {
                            ToastHolder.toast?.show()
                        }

                        lastBackPressTime = currentTime
                        return false
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * The nearest-day state is public and starts at 5 days with empty title and text.
     */
    var nearestDays = 5
    var nearestTitle = ""
    var commemorationText = ""

    override fun onResume() {
        super.onResume()
        // The nearest-day state is reset on every resume, before the records are reloaded.
        nearestDays = 5
        nearestTitle = ""
        commemorationText = ""
        // The query runs asynchronously, and its results go to a CommemorationCallback built with
        // this activity.
        LitePal.findAllAsync<DBCommemorationDayEntity>(DBCommemorationDayEntity::class.java)
            .listen(CommemorationCallback(this@MainActivity))
    }
}
