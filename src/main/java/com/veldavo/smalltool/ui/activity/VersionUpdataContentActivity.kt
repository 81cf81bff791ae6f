/*
 * Shows the name, time and content of a version, read as strings from a Bundle that the launching
 * Intent carries under bundleKey, into three text views bound in initViews.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import android.widget.TextView

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

class VersionUpdataContentActivity : BaseActivity() {

    lateinit var contentTextView: TextView
    lateinit var nameTextView: TextView
    lateinit var timeTextView: TextView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_version_updata_content
    }

    override fun initToolbar() {
    }

    override fun initViews() {
        contentTextView = findViewById(R.id.tv_version_up_data_content)
        nameTextView = findViewById(R.id.tv_version_up_data_name)
        timeTextView = findViewById(R.id.tv_version_up_data_time)
    }

    override fun initTitle() {
    }

    override fun initListeners() {
        // With no Bundle, or a missing key, the text is set to null, which a TextView shows as
        // empty.
        val bundle = intent.getBundleExtra(bundleKey)
        contentTextView.text = bundle?.getString("versionContent")
        nameTextView.text = bundle?.getString("versionName")
        timeTextView.text = bundle?.getString("versionTime")
    }

    override fun initData() {
    }
}
