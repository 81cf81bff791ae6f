/*
 * Builds the profile menu: each of seven text rows gets a MenuClickListener carrying a fixed code,
 * and the listener's when block maps that code to an action. Codes 0 and 3 to 6 launch an activity
 * through the fragment's host, code 1 opens a system share chooser, and code 2 asks a store app to
 * show this package. The companion holds the helpers that the nested listener calls. The listener
 * reaches the fragment only through the reference passed to it.
 */
package com.veldavo.smalltool.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseFragment
import com.veldavo.smalltool.ui.activity.AboutActivity
import com.veldavo.smalltool.ui.activity.CollectionActivity
import com.veldavo.smalltool.ui.activity.FeedbackActivity
import com.veldavo.smalltool.ui.activity.MeDataActivity
import com.veldavo.smalltool.ui.activity.SettingActivity

class MeFragment: BaseFragment() {

    private lateinit var dataView: TextView
    private lateinit var shareView: TextView
    private lateinit var commentView: TextView
    private lateinit var settingView: TextView
    private lateinit var aboutView: TextView
    private lateinit var feedbackView: TextView
    private lateinit var collectionView: TextView

    /**
     * 加载布局
     */
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_me
    }

    /**
     * 找初始化 View
     */
    override fun initViews(view: View) {
        commentView = view.findViewById(R.id.tv_me_comment)
        aboutView = view.findViewById(R.id.tv_me_about)
        collectionView = view.findViewById(R.id.tv_me_collection)
        feedbackView = view.findViewById(R.id.tv_me_feedback)
        settingView = view.findViewById(R.id.tv_me_setting)
        shareView = view.findViewById(R.id.tv_me_share)
        dataView = view.findViewById(R.id.tv_me_data)
    }

    override fun release() {

    }

    /**
     * 初始化数据
     */
    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun initTitle() {
        // The codes passed here must match the branches in MenuClickListener.onClick; a row wired
        // to any code outside 0 to 6 would throw on tap.
        dataView.setOnClickListener(MenuClickListener(this,0))
        shareView.setOnClickListener(MenuClickListener(this,1))
        commentView.setOnClickListener(MenuClickListener(this,2))
        aboutView.setOnClickListener(MenuClickListener(this,3))
        collectionView.setOnClickListener(MenuClickListener(this,4))
        feedbackView.setOnClickListener(MenuClickListener(this,5))
        settingView.setOnClickListener(MenuClickListener(this,6))
    }

    override fun initToolbar() {

    }

    /**
     * Nested rather than inner, so it holds no implicit outer reference. The fragment parameter is
     * typed Any? and is cast to MeFragment on each click, which throws if it is null or of another
     * type.
     */
    class MenuClickListener(private val fragment: Any?, private val what: Int): View.OnClickListener {

        override fun onClick(v: View?) {
            when(what){
                0 -> // 个人信息
                    (fragment as MeFragment).launchActivity(getFragmentOf(fragment),MeDataActivity::class.java)
                1 -> //分享App
                    shareApp(fragment as MeFragment)
                2 -> {
                    //评分
                    val packageName = getContextOf(fragment as MeFragment).packageName
                    try {
                        val uri = Uri.parse("market://details?id=$packageName")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        fragment.startActivity(intent)
                    } catch (e: Exception) {
                        return
                    }
                }
                3 -> // 关于
                    (fragment as MeFragment).launchActivity(getFragmentOf(fragment),AboutActivity::class.java)
                4 -> // 收藏
                    (fragment as MeFragment).launchActivity(getFragmentOf(fragment),CollectionActivity::class.java)
                5-> // 反馈
                    (fragment as MeFragment).launchActivity(getFragmentOf(fragment),FeedbackActivity::class.java)
                6 -> // 设置
                    (fragment as MeFragment).launchActivity(getFragmentOf(fragment),SettingActivity::class.java)
                else -> throw NullPointerException()
            }
        }
    }

    companion object{
        /**
         * Both helpers just return the fragment's hostFragment and hostContext, so the nested
         * listener reads them through the companion.
         */
        private fun getFragmentOf(fragment:MeFragment) = fragment.hostFragment
        private fun getContextOf(fragment: MeFragment) = fragment.hostContext

        /**
         * Sends a plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app
         * even when a default is set.
         */
        private fun shareApp(fragment: MeFragment){
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享到")
            shareIntent.putExtra(Intent.EXTRA_TEXT , "华为或者小米用户可直接打开应用市场搜索《芥子工具》下载使用，其他用户可前往 http://app.mi.com/details?id=com.veldavo.smalltool&ref=search 下载使用。")
            val chooser = Intent.createChooser(shareIntent,"share")
            fragment.startActivity(chooser)
        }
    }

}
