package com.veldavo.smalltool

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import com.veldavo.smalltool.custom.CustomMarqueeView
import com.veldavo.smalltool.ui.activity.other.MarqueeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MemoDebugTest {
    @Test
    fun dbg() {
        val b = Bundle().apply { putString("content", "欢迎光临"); putInt("scrollSpeed", CustomMarqueeView.FastSpeed) }
        val i = Intent(RuntimeEnvironment.getApplication(), MarqueeActivity::class.java).putExtra("bundle_key", b)
        val a = Robolectric.buildActivity(MarqueeActivity::class.java, i).setup().get()
        val m = a.findViewById<CustomMarqueeView>(R.id.tv_marquee)
        println("DBG density=" + m.resources.displayMetrics.density + " size=" + m.textSize + " w=" + m.width + " measure=" + m.paint.measureText("欢迎光临"))
        val main = shadowOf(Looper.getMainLooper())
        for (k in 0 until 8) { main.idleFor(Duration.ofMillis(16)); println("DBG t=" + SystemClock.uptimeMillis() + " x=" + m.scrollX) }
    }
}
