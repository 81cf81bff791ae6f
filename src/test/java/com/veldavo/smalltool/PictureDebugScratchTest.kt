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
            try {
                val b = fut.get(20, java.util.concurrent.TimeUnit.SECONDS)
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
        val doc = PdfDocument()
        try {
            val page = doc.startPage(PdfDocument.PageInfo.Builder(100, 200, 1).create())
            page.canvas.drawColor(Color.BLUE); doc.finishPage(page)
            pdf.outputStream().use { doc.writeTo(it) }
            println("DBG pdf written ${pdf.length()}")
        } catch (e: Throwable) { println("DBG pdfdoc failed: $e") }
        try {
            val r = PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY))
            println("DBG renderer pages ${r.pageCount}")
        } catch (e: Throwable) { println("DBG renderer failed: $e") }
    }
}
