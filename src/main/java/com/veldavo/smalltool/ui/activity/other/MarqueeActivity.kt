/*
 * Shows one full-screen scrolling text whose content, colours and speed come from a Bundle extra
 * stored under bundleKey. initViews finds the view, initToolbar scales the font so one line of
 * text fills most of the screen height, and initListeners applies the values from the extra.
 * marqueeView is lateinit, so initViews must run before the other two methods touch it.
 */
package com.veldavo.smalltool.ui.activity.other

import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.custom.CustomMarqueeView

class MarqueeActivity : BaseActivity() {

    //跑马灯
    lateinit var marqueeView: CustomMarqueeView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        translucentStatusBar = true
        return R.layout.activity_marquee
    }

    override fun initToolbar() {
        marqueeView.isSelected = true
        // 字体度量
        val fontMetrics = marqueeView.paint.fontMetrics
        val fontHeight = fontMetrics.bottom - fontMetrics.top// 高度
        val originSize = marqueeView.textSize
        // The ratio of rendered line height to text size, so a target pixel height can be turned
        // back into a text size.
        val fontRatio = fontHeight / originSize

        // 让文字高度占屏幕高度的90%,为视图设置新的字体尺寸
        val screenMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(screenMetrics)
        // For example, with a ratio of 1.2 on a 2000 px tall screen, newSize = 2000 * 0.9 / 1.2 =
        // 1500 px, giving a line about 1800 px high.
        val newSize = screenMetrics.heightPixels * 0.9f / fontRatio
        // The size is given in pixels because it was computed from pixel metrics; the default sp
        // unit would scale it a second time.
        marqueeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)

    }

    override fun initViews() {
        marqueeView = findViewById(R.id.tv_marquee)
    }

    override fun initTitle() {}

    override fun initData() {}

    override fun initListeners() {
        // With no extra, the view keeps its layout values; missing keys fall back to black text on
        // white at NormalSpeed.
        val bundle = intent.getBundleExtra(bundleKey)
        if (bundle != null) {
            val textColor = bundle.getInt("textColor", Color.BLACK)
            val backgroundColor = bundle.getInt("backgroundColor", Color.WHITE)
            val content = bundle.getString("content")
            val speed = bundle.getInt("scrollSpeed", CustomMarqueeView.NormalSpeed)

            marqueeView.setScrollSpeed(speed)
            marqueeView.text = content
            marqueeView.setTextColor(textColor)
            marqueeView.setBackgroundColor(backgroundColor)
        }
    }
}
