/*
 * Lists where images, audio and video are saved. Each row pairs a label from string resources with
 * a fixed path description and is shown in a RecyclerView through SavePathAdapter. initData passes
 * savePaths to the adapter, and initListeners then appends three entries to that list, in the
 * order image, audio, video.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SavePathAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.SavePathEntity

class AboutSavePath : BaseActivity()
{
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SavePathAdapter
    /**
     * Public and initially empty; each call to initListeners appends three more entries.
     */
    val savePaths = ArrayList<SavePathEntity>()


    override fun initViews()
    {
        recyclerView = findViewById(R.id.rv_save_path)
    }

    override fun initData()
    {
        adapter = SavePathAdapter(savePaths)

        // LinearLayoutManager defaults to a vertical list, one row per entry.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initListeners()
    {
        // Only the labels come from resources; the path descriptions below are fixed strings that
        // are not localized.
        val imageSavePath: String =
            getString(R.string.layout_about_image_save)
        savePaths.add(
            SavePathEntity(
                imageSavePath,
                "内部存储 / Android / data / com.veldavo.smalltool / file / Pictures / “保存时间”/ “保存类型”"
            )
        )

        val audioSavePath: String =
            getString(R.string.layout_about_audio_save)
        savePaths.add(
            SavePathEntity(
                audioSavePath,
                "内部存储 / Android / data / com.veldavo.smalltool / file / Music / “保存时间”"
            )
        )

        val videoSavePath: String =
            getString(R.string.layout_about_video_save)
        savePaths.add(
            SavePathEntity(
                videoSavePath,
                "内部存储 / Android / data / com.veldavo.smalltool / file / Movies / “保存时间”"
            )
        )
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int
    {
        return R.layout.layout_about_save_path
    }

    override fun initTitle()
    {

    }

    override fun initToolbar()
    {
    }
}
