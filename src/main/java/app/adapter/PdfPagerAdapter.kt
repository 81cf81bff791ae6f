/*
 * Renders PDF pages on demand as pager pages. Each page is opened, drawn into a bitmap sized for
 * the screen, wrapped in an ImageView and closed again. Views are tracked by position so
 * destroyItem can remove them.
 */
package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import kotlin.math.min

class PdfPagerAdapter(
    private val context: Context,
    private val pdfRenderer: PdfRenderer
) : PagerAdapter() {
    /**
     * Holds the view shown at each live position; instantiateItem fills it and destroyItem removes
     * the entry.
     */
    val pageViews = SparseArray<ImageView>()
    override fun getCount(): Int {
        return pdfRenderer.pageCount
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The save tasks of PDFConvertPictureActivity render on other threads; the renderer's
        // lock keeps them and the pager from opening pages at the same time.
        synchronized(pdfRenderer) {
            val pdfPage = pdfRenderer.openPage(position)
            // Integer division: at 420 dpi the scale is 5, not 5.83, because PDF sizes are in
            // 1/72-inch points.
            val scale = context.resources.displayMetrics.densityDpi / 72
            val targetWidth = pdfPage.width * scale
            val targetHeight = pdfPage.height * scale
            val size = PointF(
                targetWidth.toFloat(),
                targetHeight.toFloat()
            ).run {
                //丢失精度
                val ratio = min(x / 1080, y / 1920)
                // Divides by the smaller ratio, so the result covers at least 1080 by 1920 and
                // keeps the page's aspect ratio. Scale cancels out: a 612 by 792 page becomes
                // about 1484 by 1920 at any density.
                PointF(x / ratio, y / ratio)
            }
            val bitmap = Bitmap.createBitmap(
                size.x.toInt(),
                size.y.toInt(),
                Bitmap.Config.ARGB_8888
            ).apply {
                // The page is rendered over the bitmap's existing pixels, which start transparent,
                // so it is filled white first to give pages a white background.
                val canvas = Canvas(this)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(this, 0f, 0f, null)
            }

            val drawRect = Rect(0, 0, size.x.toInt(), size.y.toInt())
            // drawRect spans the whole bitmap, so the page is stretched to fill it; since the size
            // kept the page's aspect ratio, nothing is distorted.
            pdfPage.render(bitmap, drawRect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

            val imageView = ImageView(context)
            imageView.setImageBitmap(bitmap)
            // PdfRenderer allows only one open page at a time, so the page is closed before the
            // lock is released; otherwise the next openPage would fail.
            pdfPage.close()
            pageViews.put(position,imageView)
            container.addView(imageView)
            return imageView
        }
    }
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pageViews[position])
        pageViews.remove(position)
    }
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

}
