/*
 * Shows the About screen: it binds four text views, writes the installed version name into one,
 * and makes the other three rows open sub-screens through AboutClickListener. Both initListeners
 * and initTitle read lateinit fields set in initViews, so initViews has to run before either of
 * them.
 */
package com.veldavo.smalltool.ui.activity

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

class AboutActivity : BaseActivity()
{
    private lateinit var versionText: TextView
    private lateinit var imageSavePathText: TextView
    private lateinit var versionLogText: TextView
    private lateinit var copyrightText: TextView

    // Gives click listeners outside this class access to the host activity
    fun hostActivity(): AppCompatActivity
    {
        return activity
    }

    override fun initViews()
    {
        versionText = findViewById(R.id.tv_about_version)
        imageSavePathText = findViewById(R.id.tv_about_image_save_path)
        versionLogText = findViewById(R.id.tv_about_version_log)
        copyrightText = findViewById(R.id.tv_about_copyright_description)
    }

    override fun initData()
    {
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners()
    {
        // Flag 0 requests no extra package details; only versionName is read.
        val packageInfo: PackageInfo = packageManager
            .getPackageInfo(packageName, 0)

        // A null versionName is appended as the literal text "null".
        versionText.text =
            StringBuilder("当前版本: ").append(packageInfo.versionName).toString()
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int
    {
        return R.layout.activity_about
    }

    override fun initTitle()
    {
        imageSavePathText.setOnClickListener(AboutClickListener(0, this))
        versionLogText.setOnClickListener(AboutClickListener(1, this))
        copyrightText.setOnClickListener(AboutClickListener(2, this))
    }

    override fun initToolbar()
    {
    }
}
