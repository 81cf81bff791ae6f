/*
 * Starts the app the way a launcher would, through the manifest's launch intent, then checks the
 * home screen and saves its window as a PNG. After the icons load, the decor view is drawn into a
 * bitmap of its own size. The PNG is then written and decoded back to check the file is readable.
 */
package com.veldavo.smalltool

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** "Starts the program" as a user would: the manifest's launcher activity, then a PNG of its window. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchScreenshotTest {
    @Test
    fun launchLauncherActivityAndSaveScreenshot() {
        val app = RuntimeEnvironment.getApplication()
        // Resolves the activity the manifest marks as MAIN/LAUNCHER.
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        // the home page shows its six tool tiles
        val grid = activity.findViewById<RecyclerView>(R.id.rv_home)
        assertEquals(6, grid.adapter!!.itemCount)
        // Glide loads the tile icons in the background: wait until all six are in place
        val icons = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<ImageView>(R.id.iv_position) }
        // At most 200 tries of 50 ms, about ten seconds.
        for (tries in 0 until 200) {
            if (icons.size == 6 && icons.all { it.drawable != null }) break
            // The sleep lets background loads finish, and idling the main looper delivers their
            // results to the views.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(icons.size == 6 && icons.all { it.drawable != null })

        val root = activity.window.decorView
        // The window size at these qualifiers is in pixels, density 2.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot.dir system property overrides the directory; otherwise the path is
        // relative to the working directory.
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "launch.png")
        // Creates the directory if it is missing.
        out.parentFile.mkdirs()
        out.outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
        println("screenshot: " + out.absolutePath + " " + bitmap.width + "x" + bitmap.height)
        // Decoding the written file back shows the PNG can be read.
        assertEquals(bitmap.width, BitmapFactory.decodeFile(out.path).width)
    }
}
