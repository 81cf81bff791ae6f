/*
 * Shows a swipeable pager of pictures given as path strings, one PicturePreviewFragment per path,
 * with a position counter such as 2/5. Callers open it through start, which puts the list under
 * the same extra key that onCreate reads.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapter.FragmentListPagerAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.ui.fragment.PicturePreviewFragment

class PicturePreviewActivity : AppCompatActivity() {

    lateinit var vpPicturePreview: ViewPager
    lateinit var tvPicturePreview: TextView
    val fragments = mutableListOf<Fragment>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_preview)
        // 设置状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        vpPicturePreview = findViewById(R.id.vp_picture_preview)
        tvPicturePreview = findViewById(R.id.tv_picture_preview)
        val images = intent.getStringArrayListExtra("image_data")
        // A missing or empty list leaves the pager without an adapter and the counter text
        // untouched.
        if (images != null && images.size > 0) {
            fragments.clear()
            images.forEach {
                fragments.add(PicturePreviewFragment(it))
            }
            // The pager opens on the first page, so the counter starts at 1 over the fragment
            // count.
            tvPicturePreview.text = StringBuilder().append("1/").append(fragments.size).toString()
            vpPicturePreview.adapter = FragmentListPagerAdapter(supportFragmentManager, fragments)
            vpPicturePreview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // position is zero-based, so the third of five pages gives 3/5.
                override fun onPageSelected(position: Int) {
                    tvPicturePreview.text = ((position + 1).toString()).plus("/").plus(fragments.size)
                }

            })

        }
    }


    companion object {
        /**
         * Both picture screens call this with absolute file paths; the list is stored under
         * image_data for onCreate to read.
         */
        fun start(activity: Activity, data: ArrayList<String>) {
            val intent = Intent(activity, PicturePreviewActivity::class.java)
            intent.putExtra("image_data", data)
            activity.startActivity(intent)
        }
    }
}
