/*
 * Shows the question-and-answer items for one feedback category picked on the feedback list. The
 * category code and title arrive in a Bundle extra under bundleKey. initListeners picks the
 * matching fixed list, copies it into the list the adapter holds and refreshes. initViews must run
 * before initData builds the adapter, and initData must run before initListeners uses it.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FeedbackContentAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.FeedBackContentEntity

/**
 * @Description: 反馈内容页面
 */
class FeedBackContentActivity : BaseActivity() {

    private lateinit var rv_feedback_content: RecyclerView//列表控件
    private lateinit var tv_feedback_content_title: TextView//标题控件


    private lateinit var mFeedBackContentAdapter: FeedbackContentAdapter//列表适配器
    /**
     * The adapter holds this list, so it is refilled in place and the adapter keeps seeing the
     * same object.
     */
    private val contentEntities = mutableListOf<FeedBackContentEntity>()//列表数据源

    /**数据相关反馈项目*/
    private val dataFeedbackItems = listOf(
            FeedBackContentEntity("1.拼图游戏自己选择的拼图图片丢失",
                    "拼图游戏自己选择的图片缓存在本地，如果清理缓存就会删除自己选择的图片。"),
            FeedBackContentEntity("2.应用卸载后，生成的资源丢失",
                    "本应用采用最新沙盒模式存储数据，所有由本应用产生的任何数据，都将保存到本应用对应区域，在卸载应用的同时，也会删除与本应用有关的所有数据。"),
            FeedBackContentEntity("3.生成的图片、视频、语音等资源不知道在什么位置",
                    "· 在应用 “关于”->“保存路径” 按照提示在手机中找到对应位置。\n· 在应用 “我的资源” 中寻找自己想找的资源，然后按照资源所在目录在手机中找到对应位置。")
    )

    /**收藏夹相关反馈项目*/
    private val favoriteFeedbackItems = listOf(
            FeedBackContentEntity("1.收藏夹同一工具的名称与工具箱显示不同",
                    "由于版本更新出现的问题，不会影响您的使用，移除后重新收藏即可恢复。")
    )

    override fun initToolbar() {

    }

    override fun initData() {
        mFeedBackContentAdapter = FeedbackContentAdapter(contentEntities)
        rv_feedback_content.layoutManager = LinearLayoutManager(context)
        rv_feedback_content.adapter = mFeedBackContentAdapter
    }

    override fun initListeners() {
        // If no Bundle was passed, bundle is null and the title text is set to null.
        val bundle = intent.getBundleExtra(bundleKey)
        tv_feedback_content_title.text = bundle?.getString("feedbackName")
        // Cleared first so a repeat call replaces the rows instead of appending a second copy.
        if (contentEntities.size != 0) {
            contentEntities.clear()
        }
        // The codes match the ones FeedbackActivity puts on its rows. A missing key falls back to
        // 200. With no Bundle at all the value is null, so it takes the else branch and the list
        // stays empty. For example, type 201 shows the single favourites item.
        when (bundle?.getInt("feedbackType", 200)) {
            200 -> {
                /**数据相关*/
                contentEntities.addAll(dataFeedbackItems)
            }
            201 -> {
                /**收藏夹相关*/
                contentEntities.addAll(favoriteFeedbackItems)
            }
            else -> {
                /**其他*/
            }
        }

        // Refreshes even when no branch added rows, so an unknown type shows an empty list.
        mFeedBackContentAdapter.notifyDataSetChanged()

    }

    override fun initTitle() {

    }

    override fun initViews() {
        rv_feedback_content = findViewById(R.id.rv_feedback_content)
        tv_feedback_content_title = findViewById(R.id.tv_feedback_content_title)
    }

    override fun getLayoutId(savedInstance: Bundle?): Int {
        return R.layout.activity_feedback_content
    }
}
