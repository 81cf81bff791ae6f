/*
 * Shows the app's own external-storage pictures, movies and music as three pages in a ViewPager,
 * with three text tabs above it. initViews binds the views. initData builds one
 * MeResourcesRootFragment per directory and hands the list to MeResourcesPagerAdapter. initTitle
 * wires page swipes and tab taps to updateTabStyles, which keeps the title and the three tabs in
 * step with the visible page. The tab indices 0, 1 and 2 must match the fragment order set up in
 * initData.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.adapter.MeResourcesPagerAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.fragment.MeResourcesRootFragment
import java.io.File

class MeDataActivity : BaseActivity(){

    /**
     * Tab indices equal the page positions of the fragments built in initData: 0 is pictures, 1 is
     * video and 2 is audio. updateTabStyles compares a page position against these values.
     */
    private var pictureIndex = 0
    private val videoIndex = 1
    private val audioIndex = 2

    private lateinit var viewPager: ViewPager

    private lateinit var tvMePicture: TextView
    private lateinit var tvMeVideo: TextView
    private lateinit var tvMeAudio: TextView


    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_me_data

    }

    override fun initViews() {
        // customTitle must be bound here before updateTabStyles sets its title text.
        customTitle = findViewById(R.id.custom_title)
        viewPager = findViewById(R.id.vp_me_content)

        tvMePicture = findViewById(R.id.tv_me_picture)
        tvMeVideo = findViewById(R.id.tv_me_video)
        tvMeAudio = findViewById(R.id.tv_me_audio)
    }

    override fun initToolbar() {
        // Styles the picture tab as selected at start, matching the ViewPager's initial page 0.
        // This needs initViews to have bound the lateinit views first, or it throws.
        updateTabStyles(pictureIndex)
    }

    override fun initData() {
        // Three slots are filled by index, so the page order is fixed. requireNoNulls then yields
        // a non-null list and throws if any slot were left empty.
        val fragments = arrayOfNulls<MeResourcesRootFragment>(3)
        //图片
        val externalFilesDirPicture =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // getExternalFilesDir can return null when shared storage is unavailable. The !! then
        // throws NullPointerException before any page is built.
        fragments[0] = MeResourcesRootFragment(
            externalFilesDirPicture?.absolutePath!! + File.separator, 201
        )
        //视频
        val externalFilesDirVideo =
            getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        fragments[1] = MeResourcesRootFragment(externalFilesDirVideo?.absolutePath!!, 202)
        //音频
        val externalFilesDirAudio =
            getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        fragments[2] = MeResourcesRootFragment(externalFilesDirAudio?.absolutePath!!, 203)

        val fragmentList = fragments.requireNoNulls().asList()
        // The adapter receives the list in slot order, so page position i shows fragments[i].
        viewPager.setAdapter(MeResourcesPagerAdapter(supportFragmentManager, fragmentList))
    }

    override fun initTitle() {
        // Only onPageSelected acts: when a new page becomes selected, by swipe or by
        // setCurrentItem, it restyles the tabs for that position.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                updateTabStyles(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Each listener carries its tab's index. Tapping the video tab, for example, passes 1,
        // which moves the pager to page 1 and restyles the tabs.
        tvMePicture.setOnClickListener(MeDataActivity.TabClickListener(pictureIndex, this))
        tvMeVideo.setOnClickListener(MeDataActivity.TabClickListener(videoIndex, this))
        tvMeAudio.setOnClickListener(MeDataActivity.TabClickListener(audioIndex, this))
    }

    override fun initListeners() {

    }

    // Highlights the selected tab and resets the other two.
    private fun updateTabStyles(position: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Each branch sets the title suffix and colours the chosen tab, bolds it and scales it to
        // 1.2 over 300 ms. It also returns the other two tabs to normal colour, plain text and
        // scale 1.0. A position outside 0..2 changes nothing.
        if (position == pictureIndex) {

            customTitle.setTitleText(getString(R.string.me_data_title) + "(图片)")

            tvMePicture.setTextColor(ContextCompat.getColor(context, R.color.color_tab_selected))
            tvMePicture.paint.isFakeBoldText = true
            tvMePicture.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start()

            tvMeVideo.setTextColor(ContextCompat.getColor(context, R.color.color_tab_normal))
            tvMeVideo.paint.isFakeBoldText = false
            tvMeVideo.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()

            tvMeAudio.setTextColor(ContextCompat.getColor(context, R.color.color_tab_normal))
            tvMeAudio.paint.isFakeBoldText = false
            tvMeAudio.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()

        } else if (position == videoIndex) {

            customTitle.setTitleText(getString(R.string.me_data_title) + "(视频)")

            tvMeVideo.setTextColor(ContextCompat.getColor(context, R.color.color_tab_selected))
            tvMeVideo.paint.isFakeBoldText = true
            tvMeVideo.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start()

            tvMePicture.setTextColor(ContextCompat.getColor(context, R.color.color_tab_normal))
            tvMePicture.paint.isFakeBoldText = false
            tvMePicture.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()

            tvMeAudio.setTextColor(ContextCompat.getColor(context, R.color.color_tab_normal))
            tvMeAudio.paint.isFakeBoldText = false
            tvMeAudio.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()

        } else if (position == audioIndex) {

            customTitle.setTitleText(getString(R.string.me_data_title) + "(音频)")

            tvMeAudio.setTextColor(ContextCompat.getColor(context, R.color.color_tab_selected))
            tvMeAudio.paint.isFakeBoldText = true
            tvMeAudio.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start()

            tvMePicture.setTextColor(ContextCompat.getColor(context, R.color.color_tab_normal))
            tvMePicture.paint.isFakeBoldText = false
            tvMePicture.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()

            tvMeVideo.setTextColor(ContextCompat.getColor(context, R.color.color_tab_normal))
            tvMeVideo.paint.isFakeBoldText = false
            tvMeVideo.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * As a nested class it reaches the activity's private viewPager and updateTabStyles.
     */
    class TabClickListener(private val index: Int, private val activity: MeDataActivity) : View.OnClickListener {
        /**
         * Moves the pager and restyles directly. When the page actually changes, onPageSelected
         * also fires and applies the same styles a second time.
         */
        override fun onClick(v: View) {

            // Only indices 0, 1 and 2 are handled; any other index throws.
            when (index) {
                0 -> {
                    activity.viewPager.setCurrentItem(0)
                    activity.updateTabStyles(activity.pictureIndex)
                }
                1 -> {
                    activity.viewPager.setCurrentItem(1)
                    activity.updateTabStyles(activity.videoIndex)
                }
                2 -> {
                    activity.viewPager.setCurrentItem(2)
                    activity.updateTabStyles(activity.audioIndex)
                }
                else -> throw NullPointerException()
            }
        }
    }


}
