/*
 * Shows a built-in change log as a list and opens a detail screen for the row the user taps. Each
 * release's notes are kept as a string array and joined into one numbered text by buildChangeText.
 * That text is wrapped in a HistoryVersionEntity and appended to the list given to the adapter in
 * initData. initData must run before initListeners and initTitle, because both use the lateinit
 * adapter. A tap sends that entry's name, time and content in a Bundle to
 * VersionUpdataContentActivity.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.VersionHistoryAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.HistoryVersionEntity

class HistoryVersionActivity : BaseActivity() {

    private val changesV101 =
        arrayOf("添加视频提取封面图工具", "添加视频转GIF工具", "添加光强度检测工具", "添加启动页，增加体验", "添加双击退出功能", "优化关于页面UI")
    private val changesV102 = arrayOf("添加拼图小游戏", "添加历史版本记录", "优化Dialog按钮")
    private val changesV103 =
        arrayOf("添加二维码、条形码生成工具", "添加身份证归属地查询工具", "添加文本倒序工具", "添加文本关键字查询工具", "添加英文大小写转换工具", "优化意见反馈")
    private val changesV104 =
        arrayOf("添加加班记录、统计工具", "添加图片裁剪工具", "修复生成条形码崩溃问题", "优化历史版本UI")
    private val changesV105 =
        arrayOf("添加收支记录工具", "加班记录工具添加自定义时间段查询", "收支记录、加班记录增加删除功能", "优化意见反馈", "优化裁剪工具体验")
    private val changesV106 = arrayOf("添加汉字转拼音工具", "添加简体繁体转换工具", "添加进制转换工具", "桌面图片长按可直接打开收藏")
    private val changesV107 =
        arrayOf("添加PDF解析图片工具", "添加提取桌面壁纸工具", "优化文件选择，选择文件更方便", "优化图片裁剪使用体验", "移除音频格式转化工具")
    private val changesV108 =
        arrayOf("添加纯色图生成工具", "添加亲戚关系查询工具", "添加GIF解析每帧图片工具", "添加图片切割工具，宫格图片不再愁", "添加随机字符生成工具",
            "添加版权信息说明", "优化《关于保存路径》UI", "更新意见反馈内容")
    private val changesV109 =
        arrayOf("增加我的资源", "增加图片添加水印工具", "增加图片信息查询工具", "适配Android8.0圆形图标", "修复添加加班记录崩溃问题", "优化意见反馈内容展示", "优化版本信息展示", "优化桌面快捷方式")

    /**
     * The backing list the adapter is built over; row positions index straight into it in the
     * click handler.
     */
    private val versions = arrayListOf<HistoryVersionEntity>()

    private lateinit var rvHistoryVersion: RecyclerView
    private lateinit var versionHistoryAdapter: VersionHistoryAdapter

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_history_version
    }

    override fun initViews() {
        rvHistoryVersion = findViewById(R.id.rv_history_version)
    }

    override fun initData() {
        versionHistoryAdapter = VersionHistoryAdapter(versions)
        rvHistoryVersion.layoutManager = LinearLayoutManager(context)
        rvHistoryVersion.adapter = versionHistoryAdapter
    }

    override fun initListeners() {
        // Entries are added in descending version order, so the top row is the latest release.
        versions.add(HistoryVersionEntity("v1.0.9", buildChangeText(changesV109), "2020年12月3日"))
        versions.add(HistoryVersionEntity("v1.0.8", buildChangeText(changesV108), "2020年10月9日"))
        versions.add(HistoryVersionEntity("v1.0.7", buildChangeText(changesV107), "2020年9月9日"))
        versions.add(HistoryVersionEntity("v1.0.6", buildChangeText(changesV106), "2020年5月11日"))
        versions.add(HistoryVersionEntity("v1.0.5", buildChangeText(changesV105), "2020年4月14日"))
        versions.add(HistoryVersionEntity("v1.0.4", buildChangeText(changesV104), "2020年3月26日"))
        versions.add(HistoryVersionEntity("v1.0.3", buildChangeText(changesV103), "2020年3月16日"))
        versions.add(HistoryVersionEntity("v1.0.2", buildChangeText(changesV102), "2020年3月9日"))
        versions.add(HistoryVersionEntity("v1.0.1", buildChangeText(changesV101), "2020年2月27日"))
        // Items are added after the adapter was attached in initData, so the adapter has to be
        // told to redraw.
        versionHistoryAdapter.notifyDataSetChanged()
    }

    /**
     * Numbers each change from 1 and ends each with a full stop and a newline. For ["A","B"] the
     * result is "1、A。\n2、B。\n", and an empty array gives an empty string.
     */
    private fun buildChangeText(changes: Array<String>): String {
        val builder = StringBuilder()
        for ((index, value) in changes.withIndex()) {
            builder.append(index + 1).append("、").append(value).append("。").append("\n")
        }
        return builder.toString()
    }

    override fun initToolbar() {

    }

    override fun initTitle() {
        // The click position indexes versions directly, which holds only while the adapter shows
        // that same list in the same order.
        versionHistoryAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bundle = Bundle()
                // The three key names are what the receiving activity has to read back from the
                // Bundle.
                bundle.putString("versionContent", versions[position].versionContent)
                bundle.putString("versionTime", versions[position].versionTime)
                bundle.putString("versionName", versions[position].versionName)
                launchActivityWithBundle(activity, bundle, VersionUpdataContentActivity::class.java)
            }
    }


}
