/*
 * Scrolls a single-line text view sideways by moving scrollX from a Runnable that reposts itself
 * about every 16 ms while the view is attached to a window; stepPx sets how far each frame moves.
 */
package com.veldavo.smalltool.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 跑马灯：单行文字按设定的速度从右向左循环滚动
 */
class CustomMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        /** 每帧移动的距离(dp) */
        const val SlowSpeed = 2
        const val NormalSpeed = 4
        const val FastSpeed = 8

        /** 帧间隔(毫秒) */
        private const val FRAME_DELAY = 16L
    }

    /** 每帧移动的像素 */
    private var stepPx = NormalSpeed * resources.displayMetrics.density

    /** 当前滚动到的位置，0 为文字起点对齐视图左边 */
    private var scrollPos = 0f

    private val scrollTask = object : Runnable {
        override fun run() {
            // With NormalSpeed on a density-2 screen, each frame adds 8 px, about 500 px per
            // second.
            scrollPos += stepPx
            // 文字整体移出左边后，从视图右边重新进入
            if (scrollPos > paint.measureText(text.toString())) {
                // Starting at -width puts the start of the text at the view's right edge.
                scrollPos = -width.toFloat()
            }
            scrollTo(scrollPos.toInt(), 0)
            postDelayed(this, FRAME_DELAY)
        }
    }

    init {
        // 单行且不换行，整行文字都排出来再靠滚动显示
        setSingleLine(true)
        setHorizontallyScrolling(true)
        // 单行默认在末尾省略，这里不省略，整行文字靠滚动显示
        ellipsize = null
    }

    /**
     * 设置滚动速度：SlowSpeed、NormalSpeed 或 FastSpeed
     */
    fun setScrollSpeed(speed: Int) {
        // Takes effect on the next frame.
        stepPx = speed * resources.displayMetrics.density
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a repeated attach from running two chains of the task at once.
        removeCallbacks(scrollTask)
        postDelayed(scrollTask, FRAME_DELAY)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(scrollTask)
        super.onDetachedFromWindow()
    }
}
