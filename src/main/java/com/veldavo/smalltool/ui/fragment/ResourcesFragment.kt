/*
 * Lists the entries of one directory in a RecyclerView and sends a tapped entry either to a
 * picture preview or out as an EventBus event. initData must run before initListeners and
 * initTitle, because both use the lateinit adapter it creates. initListeners fills the entities
 * list, and the click handler reads that list by row position.
 */
package com.veldavo.smalltool.ui.fragment

import app.event.FileSelectedEvent
import app.adapter.ResourcesAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldavo.smalltool.utils.getNoDataView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseFragment
import com.veldavo.smalltool.entity.MeResourcesEntity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ResourcesFragment(val filePath: String, val mode: Int) : BaseFragment() {
    /**
     * Filled only by initListeners and read by position in initTitle, so its order must match the
     * adapter's rows.
     */
    private val entities = mutableListOf<MeResourcesEntity>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ResourcesAdapter

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_resources
    }

    override fun initToolbar() {
    }

    override fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.rv_resources_content)
    }

    override fun initData() {
        adapter = ResourcesAdapter(entities)
        recyclerView.layoutManager = LinearLayoutManager(hostContext)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getNoDataView(hostContext))
    }

    override fun initListeners() {
        val filePathFile = File(filePath)
        if (filePathFile.exists() && filePathFile.isDirectory) {
            // listFiles returns null when the directory cannot be read; then nothing is added and
            // the adapter is not notified.
            filePathFile.listFiles()?.let { files ->
                files.forEach {
                    // The label shows only the time of day, so a file changed at 14:05:09 on any
                    // date shows 14:05:09. Each flag is true only when mode equals its number, so
                    // at most one is set, and any other mode leaves all three false.
                    entities.add(
                        MeResourcesEntity(
                            it.absolutePath,
                            it.name,
                            "最后修改时间: ${SimpleDateFormat("HH:mm:ss").format(Date(it.lastModified()))}",
                            it.isFile,
                            201 == mode,
                            202 == mode,
                            203 == mode
                        )
                    )
                }
                adapter.notifyDataSetChanged()
            }
        }
    }


    override fun initTitle() {
        adapter.setOnItemClickListener { _, _, position ->
            val meResourcesEntity = entities[position]
            if (meResourcesEntity.isFile && meResourcesEntity.isPicture) {
                val images = ArrayList<String>()
                // Every file entry is collected, not only pictures.
                for (entity in entities) {
                    if (entity.isFile) {
                        images.add(entity.filePath)
                    }
                }
                PicturePreviewActivity.start(activity!!, images)
            } else {
                // Directories and non-picture files are posted together with this fragment's mode.
                EventBus.getDefault().post(FileSelectedEvent(meResourcesEntity.filePath, mode))
            }
        }
    }

    override fun release() {
    }
}
