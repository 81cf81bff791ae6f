/*
 * Serves a fixed list of fragments to a ViewPager by position, with the page count equal to the
 * list size.
 */
package app.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(fm: FragmentManager, val fragments: List<Fragment>): FragmentPagerAdapter(fm){
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Left empty so pages moved off screen keep their fragments instead of having them detached.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        //不调用父类方法，切换页面时不移除Fragment
    }
}
