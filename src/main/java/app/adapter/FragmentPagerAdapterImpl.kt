/*
 * Pages over a fixed fragment list, resuming only the current page. Because destroyItem does
 * nothing, fragments scrolled away are not detached or destroyed by the pager.
 */
package app.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentPagerAdapterImpl(
    fragmentManager: FragmentManager,
    val fragments: List<Fragment>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount(): Int = fragments.size
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = Unit
}
