package com.veldavo.smalltool

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation
import com.bumptech.glide.request.RequestOptions
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureDebugScratchTest {
    @Test
    fun debug() {
        val app = RuntimeEnvironment.getApplication()
        val f = File(app.filesDir, "p.jpg")
        f.outputStream().use { Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        for (t in listOf(BlurTransformation(30), SepiaFilterTransformation())) {
            val fut = Glide.with(app).asBitmap().load(f).apply(RequestOptions.bitmapTransform(t)).submit()
            var res: Any? = null
            val th = Thread { res = try { fut.get(20, java.util.concurrent.TimeUnit.SECONDS) } catch (e: Throwable) { e } }
            th.start()
            while (th.isAlive) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            try {
                if (res is Throwable) throw res as Throwable
                val b = res as Bitmap
                println("DBG $t ok ${b.width} ${Integer.toHexString(b.getPixel(10,10))}")
            } catch (e: Throwable) {
                var c: Throwable? = e; val sb = StringBuilder()
                while (c != null) { sb.append(c.javaClass.name).append(": ").append(c.message?.take(200)).append(" | "); c = c.cause }
                println("DBG $t failed: $sb")
                if (e is java.util.concurrent.ExecutionException) (e.cause as? com.bumptech.glide.load.engine.GlideException)?.rootCauses?.forEach { println("DBG root: $it"); it.printStackTrace(System.out) }
            }
        }
        // PDF
        val pdf = File(app.filesDir, "a.pdf")
        val body = listOf("1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj", "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj",
            "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 100 200]>>endobj")
        val sb = StringBuilder("%PDF-1.4\n"); val offs = ArrayList<Int>()
        for (o in body) { offs.add(sb.length); sb.append(o).append("\n") }
        val x = sb.length
        sb.append("xref\n0 4\n0000000000 65535 f \n"); offs.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer<</Size 4/Root 1 0 R>>\nstartxref\n$x\n%%EOF\n")
        pdf.writeText(sb.toString())
        try {
            val r = PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY))
            println("DBG renderer pages ${r.pageCount}")
        } catch (e: Throwable) { println("DBG renderer failed: $e") }
    }
}
