/*
 * Pages through a fixed list of MeResourcesRootFragment instances in a ViewPager, one page per
 * list entry.
 */
package app.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.veldavo.smalltool.ui.fragment.MeResourcesRootFragment

class MeResourcesPagerAdapter(fm: FragmentManager,val fragments:List<MeResourcesRootFragment>):FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Left empty so fragments stay attached when their page scrolls away.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        //不调用父类方法，切换页面时不移除Fragment
    }
}
