/*
 * A screen with two swipeable pages, budget at page 0 and income at page 1, plus two tabs and a
 * title. initToolbar fills the fragments list, and initData hands that list to the pager adapter.
 * Tab clicks and page swipes both go through selectTab so the highlighted tab follows the current
 * page. Tapping the title reads the start and end times of the fragment on the current page. It
 * then opens BudGetStatisticsActivity with them in a bundle stored under bundleKey.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.fragment.MoneyBudFragment
import com.veldavo.smalltool.ui.fragment.MoneyGetFragment

import app.adapter.FragmentPagerAdapterImpl

class BudGetRecordActivity : BaseActivity() {

    /**
     * Page positions follow insertion order: budget fragment at 0, income fragment at 1.
     */
    private val fragments: MutableList<Fragment> = arrayListOf()

    private lateinit var viewPager: ViewPager

    private lateinit var selectGetTab: TextView
    private lateinit var selectBudTab: TextView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_bud_get_record
    }

    override fun initData() {
        viewPager.adapter = FragmentPagerAdapterImpl(supportFragmentManager, fragments)
    }

    override fun initTitle() {
        // customTitle is an inherited field assigned in initViews, and index 0 makes it open
        // statistics instead of switching pages.
        customTitle.setOnClickListener(TabClickListener(0, this))
        selectBudTab.setOnClickListener(TabClickListener(1, this))
        selectGetTab.setOnClickListener(TabClickListener(2, this))

        // Swipes update the tab highlight through onPageSelected, matching what the tab clicks do.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun initViews() {
        viewPager = findViewById(R.id.vp_budget_content)
        selectGetTab = findViewById(R.id.tv_select_get)
        selectBudTab = findViewById(R.id.tv_select_bud)
        customTitle = findViewById(R.id.custom_title)
    }

    override fun initListeners() {

    }


    /**
     * index 0 is the title, 1 is the budget tab, and 2 is the income tab. Any other index throws.
     */
    class TabClickListener(private val index: Int, private val owner: BudGetRecordActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    //统计
                    val fragments = owner.fragments
                    // The pager's current item indexes the same fragments list, so page 0 yields
                    // the budget fragment.
                    val currentFragment = fragments[owner.viewPager.currentItem]
                    // If the page holds neither fragment type, both times stay 0 and are sent as
                    // such.
                    var startTime: Long = 0
                    var endTime: Long = 0
                    if (currentFragment is MoneyBudFragment) {
                        startTime = currentFragment.startTime
                        endTime = currentFragment.endTime
                    }
                    if (currentFragment is MoneyGetFragment) {
                        startTime = currentFragment.startTime
                        endTime = currentFragment.endTime

                    }
                    val bundle = Bundle()
                    bundle.putLong("startTime", startTime)
                    bundle.putLong("endTime", endTime)
                    val intent = Intent(owner.activity, BudGetStatisticsActivity::class.java)
                    // The bundle is nested under bundleKey, which is where
                    // BudGetStatisticsActivity reads it back.
                    intent.putExtra(owner.bundleKey, bundle)
                    owner.startActivity(intent)
                }
                // Listener indexes are offset by one from page positions because index 0 is the
                // title.
                1 -> {
                    owner.selectTab(0)
                    owner.viewPager.setCurrentItem(0)
                }
                2 -> {
                    owner.selectTab(1)
                    owner.viewPager.setCurrentItem(1)
                }
                else -> throw NullPointerException()
            }
        }
    }


    /**
     * Positions other than 0 or 1 leave both tabs unchanged.
     */
    private fun selectTab(position: Int) {
        if (position == 0) {
            selectBudTab.isSelected = true
            selectGetTab.isSelected = false
        }
        if (position == 1) {
            selectBudTab.isSelected = false
            selectGetTab.isSelected = true
        }
    }


    override fun initToolbar() {
        fragments.add(MoneyBudFragment())
        fragments.add(MoneyGetFragment())
        // The budget tab starts highlighted to match the pager's first page.
        selectTab(0)
    }


}
