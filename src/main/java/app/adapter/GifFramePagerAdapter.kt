/*
 * Pages through decoded GIF frames, building a fresh ImageView for each frame's bitmap when the
 * pager asks for it. The pager then uses that view itself as the page key.
 */
package app.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.dialogs.gif.GifDecoder

class GifFramePagerAdapter(val context: Context, val pages: ArrayList<GifDecoder.Frame>) : PagerAdapter() {
    /**
     * Maps each position to the view it currently shows. destroyItem removes exactly the view that
     * instantiateItem created and forgets it, so each live page holds at most one view.
     */
    val views: SparseArray<ImageView> = SparseArray()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views.get(position))
        views.remove(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = ImageView(context)
        pageView.setImageBitmap(pages[position].bitmap)
        views.put(position, pageView)
        container.addView(pageView)
        return pageView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return pages.size
    }

}
