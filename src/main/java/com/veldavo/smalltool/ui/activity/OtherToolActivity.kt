/*
 * Shows a menu of five miscellaneous tool entries and opens the matching tool screen on tap.
 * initViews binds the views from activity_other_tool to lateinit fields, and initListeners must
 * run after it to attach the handlers. Four of the entries also get a CollectionLongClickListener
 * that carries the tool's activity class and a label from string resources.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import android.widget.TextView

import app.collection.CollectionLongClickListener
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.other.CreateRandomCharActivity
import com.veldavo.smalltool.ui.activity.other.GetDesktopWallpaperActivity
import com.veldavo.smalltool.ui.activity.other.LightCheckActivity
import com.veldavo.smalltool.ui.activity.other.MarqueeSettingActivity
import com.veldavo.smalltool.ui.activity.other.PhoneInfoActivity

class OtherToolActivity : BaseActivity() {

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_other_tool

    override fun initToolbar() {}

    override fun initViews() {
        tvOtherMarquee = findViewById(R.id.tv_other_marquee)
        tvOtherSensor = findViewById(R.id.tv_other_sensor)
        tvOtherPhone = findViewById(R.id.tv_other_phone)
        tv_other_wallpaper = findViewById(R.id.tv_other_wallpaper)
        tv_other_random_char = findViewById(R.id.tv_other_random_char)
    }

    override fun initData() {}

    override fun initTitle() {}

    /**
     * Long-press listeners are set on the sensor, marquee, wallpaper and random-char entries, and
     * each pairs the view with the same activity class that its tap handler opens below.
     */
    override fun initListeners() {
        // Long click adds the tool to the collection
        tvOtherSensor.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                LightCheckActivity::class.java,
                getString(R.string.layout_check_light)
            )
        )
        tvOtherMarquee.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                MarqueeSettingActivity::class.java,
                getString(R.string.layout_marquee)
            )
        )
        tv_other_wallpaper.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                GetDesktopWallpaperActivity::class.java,
                getString(R.string.layout_get_wallpaper)
            )
        )
        tv_other_random_char.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                CreateRandomCharActivity::class.java,
                getString(R.string.layout_random_char)
            )
        )

        tv_other_random_char.setOnClickListener {
            launchActivity(activity, CreateRandomCharActivity::class.java)
        }
        tv_other_wallpaper.setOnClickListener {
            launchActivity(activity, GetDesktopWallpaperActivity::class.java)
        }
        tvOtherMarquee.setOnClickListener {
            launchActivity(activity, MarqueeSettingActivity::class.java)
        }
        tvOtherSensor.setOnClickListener {
            launchActivity(activity, LightCheckActivity::class.java)
        }
        // Opens PhoneInfoActivity. This tap handler is the only listener this screen attaches to
        // tvOtherPhone, because no CollectionLongClickListener is set on it above.
        tvOtherPhone.setOnClickListener {
            launchActivity(activity, PhoneInfoActivity::class.java)
        }
    }

    /**
     * These fields are assigned only in initViews, and touching any of them before that call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var tvOtherMarquee: TextView
    lateinit var tvOtherSensor: TextView
    lateinit var tvOtherPhone: TextView
    lateinit var tv_other_wallpaper: TextView
    lateinit var tv_other_random_char: TextView
}
