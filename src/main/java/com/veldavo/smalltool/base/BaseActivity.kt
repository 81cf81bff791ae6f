/*
 * Abstract activity base that builds each screen in a fixed order. onCreate sets the layout, then
 * stores self-references, styles the status bar and sets fade transitions. It then calls the
 * abstract init hooks in order. The launch helpers start other activities with a scene transition,
 * and an optional bundle travels under bundleKey.
 */
package com.veldavo.smalltool.base

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.Fade
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.veldavo.smalltool.R
import com.veldavo.smalltool.custom.CustomTitleView
import com.veldavo.smalltool.ui.activity.FileSelectActivity

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set to this in onCreate, so reading it or context before then throws.
     */
    lateinit var activity: AppCompatActivity
    /**
     * Read only inside onCreate, so a subclass must set it before calling super.onCreate for it to
     * apply.
     */
    var translucentStatusBar: Boolean = false
    lateinit var context: Context

    /**
     * Not assigned in this class; reading it before a subclass sets it throws.
     */
    lateinit var customTitle: CustomTitleView
    /**
     * The receiving activity must read the nested bundle with this same key.
     */
    val bundleKey: String = "bundle_key"

    abstract fun getLayoutId(savedInstanceState: Bundle?): Int

    abstract fun initToolbar()

    abstract fun initData()

    abstract fun initListeners()

    abstract fun initViews()

    abstract fun initTitle()

    /**
     * The whole bundle goes in as one extra, not merged into the intent's extras.
     */
    fun <T> launchActivityWithBundle(
        activity: AppCompatActivity,
        bundle: Bundle,
        cls: Class<T>
    ) {
        val intent = Intent(activity, cls)
        intent.putExtra(bundleKey, bundle)
        activity.startActivity(
            intent,
            ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
        )
    }

    fun <T> launchActivity(activity: AppCompatActivity, cls: Class<T>) {
        activity.startActivity(
            Intent(activity, cls),
            ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
        )
    }

    fun <T> launchActivityForResult(
        activity: AppCompatActivity,
        cls: Class<T>,
        requestCode: Int
    ) {
        activity.startActivityForResult(
            Intent(activity, cls), requestCode,
            ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
        )
    }
    /**
     * The request code is always 114, so onActivityResult must match 114; fileType travels as the
     * "file_type" extra.
     */
    fun launchFileSelectActivity(
        activity: AppCompatActivity,fileType:Int
    ) {
         val intent=Intent(activity,FileSelectActivity::class.java)
        intent.putExtra("file_type",fileType)
        activity.startActivityForResult(
            intent, 114,
            ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
        )
    }
    /**
     * The unused View parameter lets a layout bind this through android:onClick.
     */
    fun onCustomBack(view: View){
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the hooks below, so initViews can already look up views.
        setContentView(getLayoutId(savedInstanceState))
        activity = this
        context = this
        if (translucentStatusBar) {
            this@BaseActivity.apply {
                // Transparent status bar with the layout drawn behind it
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // LAYOUT_FULLSCREEN draws content under the status bar, and LAYOUT_STABLE keeps
                // insets steady while bars change.
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.color_white)
        }
        // Both fades last 300 ms and play when launches use makeSceneTransitionAnimation.
        window.enterTransition=Fade().setDuration(300)
        window.exitTransition=Fade().setDuration(300)
        initViews()
        initToolbar()
        initData()
        initTitle()
        initListeners()
    }
}
