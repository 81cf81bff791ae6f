/*
 * Pages over ImageViews that are built ahead of time. Each view is added when its page appears and
 * removed when it leaves, so the same instance can be added again later without already having a
 * parent.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

class ImagePagerAdapter(val images: List<ImageView>) : PagerAdapter() {
    override fun getCount(): Int = images.size
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(images[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = images[position]
        container.addView(view)
        return view
    }

}
