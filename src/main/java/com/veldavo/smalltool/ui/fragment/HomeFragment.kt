/*
 * Shows the home screen as a two-column grid of six tool entries and opens a tool activity when an
 * entry is tapped. initData binds an adapter to the shared entries list. initListeners fills that
 * list from three parallel resource arrays and refreshes the adapter. initTitle attaches the click
 * handler that reads the same list. Both initListeners and initTitle use adapter, so initData must
 * run before either of them or the lateinit access throws.
 */
package com.veldavo.smalltool.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HomeListAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseFragment
import com.veldavo.smalltool.entity.HomeListEntity
import com.veldavo.smalltool.ui.activity.AudioOrVideoToolActivity
import com.veldavo.smalltool.ui.activity.GameTollActivity
import com.veldavo.smalltool.ui.activity.MemoToolActivity
import com.veldavo.smalltool.ui.activity.NumberCodeActivity
import com.veldavo.smalltool.ui.activity.OtherToolActivity
import com.veldavo.smalltool.ui.activity.PictureToolActivity

class HomeFragment: BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: HomeListAdapter
    /**
     * Passed to the adapter and also read by the click handler, so a position in the grid indexes
     * straight into this list.
     */
    private val entries = mutableListOf<HomeListEntity>()

    /**
     * 加载布局
     */
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_home
    }

    /**
     * 找初始化 View
     */
    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.rv_home)
    }

    /**
     * 初始化 数据
     */
    override fun initData() {
        //首页内容列表适配器
        adapter = HomeListAdapter(entries)
        //网格布局
        recyclerView.layoutManager = GridLayoutManager(hostContext,2)
        recyclerView.adapter = adapter
    }

    override fun initListeners() {
        //首页内容列表布数据
        val homeImages = arrayOf(R.drawable.ic_home_open_music,R.drawable.ic_home_image_filter,R.drawable.ic_home_network_search,R.drawable.ic_home_text_file,
            R.drawable.ic_transform_audio,R.drawable.ic_maquee_light)
        val homeNames = arrayOf(R.string.tools_image, R.string.tools_media, R.string.upgrade,R.string.characters,R.string.other,R.string.game)
        val homeIds = arrayOf(R.id.fl_home_image, R.id.fl_home_media, R.id.fl_home_upgrade,R.id.fl_home_characters,R.id.fl_home_other,R.id.fl_home_game)
        // The loop runs over homeNames, so homeImages and homeIds must be at least as long. Entry
        // i pairs the i-th label, id and drawable, and entries are appended without clearing any
        // earlier ones.
        for (i in homeNames.indices){
            entries.add(
                HomeListEntity(getString(homeNames[i]), homeIds[i], homeImages[i])
            )
        }
        adapter.notifyDataSetChanged()
    }

    override fun initTitle() {
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(basePresenterAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Routing goes by the stored view id, not by position, so reordering the arrays
                // keeps each label tied to its activity. For example, entry 2 carries
                // R.id.fl_home_upgrade and opens MemoToolActivity. An id with no branch here does
                // nothing on tap.
                when(entries[position].id){
                    R.id.fl_home_image -> launchActivity(hostFragment, PictureToolActivity::class.java)
                    R.id.fl_home_media -> launchActivity(hostFragment, AudioOrVideoToolActivity::class.java)
                    R.id.fl_home_game -> launchActivity(hostFragment, GameTollActivity::class.java)
                    R.id.fl_home_characters -> launchActivity(hostFragment, NumberCodeActivity::class.java)
                    R.id.fl_home_other -> launchActivity(hostFragment, OtherToolActivity::class.java)
                    R.id.fl_home_upgrade -> launchActivity(hostFragment, MemoToolActivity::class.java)
                }
            }

        }
    }

    override fun initToolbar() {
    }

    override fun release() {

    }

}
