/*
 * Lists the feedback categories and, on a tap, opens FeedBackContentActivity for the chosen one.
 * The row's type and name go into a Bundle under the keys the content page reads. initViews must
 * run before initData builds the adapter, and initData must run before initTitle attaches the
 * click listener.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FeedbackAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.FeedbackEntity

/**
 * @Description: 问题反馈列表页面
 */
class FeedbackActivity : BaseActivity() {
    private lateinit var rvFeedback: RecyclerView

    private lateinit var mFeedbackAdapter: FeedbackAdapter
    private val feedbackEntities = mutableListOf<FeedbackEntity>()

    override fun initToolbar() {

    }

    override fun initData() {
        mFeedbackAdapter = FeedbackAdapter(feedbackEntities)
        rvFeedback.layoutManager = LinearLayoutManager(context)
        rvFeedback.adapter = mFeedbackAdapter
    }

    override fun initListeners() {
        // FeedBackContentActivity switches on codes 200 and 201, so a new category needs a
        // matching branch there. No notifyDataSetChanged follows, so these entries rely on being
        // added before the list is first drawn.
        feedbackEntities.add(FeedbackEntity("数据相关问题说明", 200))
        feedbackEntities.add(FeedbackEntity("收藏夹相关问题说明", 201))
    }

    override fun initTitle() {
        // position indexes feedbackEntities directly, which holds because the adapter shows that
        // same list in the same order.
        mFeedbackAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putInt("feedbackType", feedbackEntities[position].feedbackType)
            bundle.putString("feedbackName", feedbackEntities[position].feedbackName)
            launchActivityWithBundle(
                    activity,
                    bundle,
                    FeedBackContentActivity::class.java
            )
        }
    }


    override fun initViews() {
        rvFeedback = findViewById(R.id.rv_feedback)
    }

    override fun getLayoutId(savedInstance: Bundle?): Int {
        return R.layout.activity_feedback
    }
}
