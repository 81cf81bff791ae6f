package com.veldavo.smalltool.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CopyrightAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.CopyrightDescriptionEntity

/**
 * @Description: 版权说明页面
 */
class CopyrightDescriptionActivity : BaseActivity() {

    /**
     * Set in initViews and lateinit, so reading it in initData before initViews has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rv_copyright_description: RecyclerView

    private lateinit var mCopyrightDescriptionAdapter: CopyrightAdapter
    /**
     * The adapter gets this same list in initData, so entries appended here are what the adapter
     * later shows.
     */
    private val entities = mutableListOf<CopyrightDescriptionEntity>()

    override fun initToolbar() {

    }

    override fun initData() {
        // The adapter is built over a still empty list; rows appear only after initListeners adds
        // entries and calls notifyDataSetChanged.
        mCopyrightDescriptionAdapter = CopyrightAdapter(entities)
        rv_copyright_description.layoutManager = LinearLayoutManager(context)
        rv_copyright_description.adapter = mCopyrightDescriptionAdapter
    }

    override fun initListeners() {
        // Each entry takes a name, project address, licence name, licence address and a false
        // flag, in that order. Rows keep the order of adding, eleven in all. Entries are appended
        // without clearing, so running this hook twice would list every library twice.
        entities.add(CopyrightDescriptionEntity(
                "uCrop",
                "https://github.com/Yalantis/uCrop",
                "Apache License v2.0",
                "http://www.apache.org/licenses/LICENSE-2.0",
                false))
        entities.add(CopyrightDescriptionEntity(
                "PhotoView",
                "https://github.com/chrisbanes/PhotoView",
                "Apache License v2.0",
                "http://www.apache.org/licenses/LICENSE-2.0",
                false))
        entities.add(CopyrightDescriptionEntity(
                "RxAndroid",
                "https://github.com/ReactiveX/RxAndroid",
                "Apache License v2.0",
                "http://www.apache.org/licenses/LICENSE-2.0",
                false))
        entities.add(CopyrightDescriptionEntity(
                "PermissionsDispatcher",
                "https://github.com/permissions-dispatcher/PermissionsDispatcher",
                "Apache License v2.0",
                "http://www.apache.org/licenses/LICENSE-2.0",
                false))

        entities.add(CopyrightDescriptionEntity(
                "LitePal",
                "https://github.com/guolindev/LitePal",
                "Apache License v2.0",
                "http://www.apache.org/licenses/LICENSE-2.0",
                false))
        entities.add(CopyrightDescriptionEntity(
                "zxing",
                "https://github.com/zxing/zxing",
                "Apache License v2.0",
                "http://www.apache.org/licenses/LICENSE-2.0",
                false))
        entities.add(CopyrightDescriptionEntity(
                "MPAndroidChart",
                "https://github.com/PhilJay/MPAndroidChart",
                "Apache License v2.0",
                "http://www.apache.org/licenses/LICENSE-2.0",
                false))

        // Unlike the entries above, the licence name here lists several licences, and the licence
        // address points at the project's own licence file.
        entities.add(CopyrightDescriptionEntity(
                "glide",
                "https://github.com/bumptech/glide",
                "BSD MIT Apache 2.0",
                "https://github.com/bumptech/glide/blob/master/LICENSE",
                false))


        entities.add(CopyrightDescriptionEntity(
                "BaseRecyclerViewAdapterHelper",
                "https://github.com/CymChad/BaseRecyclerViewAdapterHelper",
                "MIT",
                "https://github.com/CymChad/BaseRecyclerViewAdapterHelper/blob/master/LICENSE",
                false))

        entities.add(CopyrightDescriptionEntity(
                "EventBus",
                "https://github.com/greenrobot/EventBus",
                "Apache-2.0 license",
                "https://github.com/greenrobot/EventBus/blob/master/LICENSE",
                false))

        entities.add(CopyrightDescriptionEntity(
                "LargeImage",
                "https://github.com/LuckyJayce/LargeImage",
                "Apache-2.0 license",
                "http://www.apache.org/licenses/LICENSE-2.0",
                false))

        // One full refresh after all eleven entries are in, instead of one notify per insert.
        mCopyrightDescriptionAdapter.notifyDataSetChanged()
    }

    override fun initTitle() {
        // The adapter calls back with a URL string, and both handlers open it the same way,
        // through an ACTION_VIEW intent that lets the system choose an app able to show it.
        mCopyrightDescriptionAdapter.listener = object : CopyrightAdapter.CopyrightListener {
            override fun onNameClick(url: String) {
                // Uri.parse does not check the string, so a malformed address fails only when an
                // app tries to open it.
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task. If no installed app
                // can handle the URI, startActivity throws ActivityNotFoundException.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

            override fun onLicenceClick(url: String) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

        }
    }

    override fun initViews() {
        rv_copyright_description = findViewById(R.id.rv_copyright_description)
    }

    /**
     * The layout id comes from here; the saved state is not used.
     */
    override fun getLayoutId(savedInstance: Bundle?): Int {
        return R.layout.activity_copyright_description
    }
}
