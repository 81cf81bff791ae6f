/*
 * Shows a folder browser with a breadcrumb row. Each opened folder adds a ResourcesFragment to
 * fl_me_resources along with a tab, and tapping a tab removes every fragment and tab after it. The
 * instance registers with EventBus when its layout id is requested and unregisters in onDestroy,
 * so FileSelectedEvent posts open folders only while it is alive. The tabs list is shared by the
 * adapter, the click handler and openResourceFolder, and it is kept in step with the child
 * fragments.
 */
package com.veldavo.smalltool.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MeResourcesTabAdapter
import app.event.FileSelectedEvent
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseFragment
import com.veldavo.smalltool.entity.MeResourcesTabEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class MeResourcesRootFragment(private val basePath: String, private val rootType: Int) : BaseFragment() {

  private lateinit var pathRecycler: RecyclerView

  private lateinit var tabAdapter: MeResourcesTabAdapter
  private val tabs = mutableListOf<MeResourcesTabEntity>()

  override fun getLayoutId(savedInstanceState: Bundle?): Int {
    EventBus.getDefault().register(this)
    return R.layout.fragment_me_resources
  }

  override fun initViews(view: View) {
    pathRecycler = view.findViewById(R.id.rv_me_resources_path)
  }

  override fun release() {
  }

  override fun initData() {
    tabAdapter = MeResourcesTabAdapter(tabs)
    pathRecycler.layoutManager = LinearLayoutManager(hostContext, LinearLayoutManager.HORIZONTAL, false)
    pathRecycler.adapter = tabAdapter
  }

  override fun initListeners() {
    openResourceFolder(basePath, rootType)
  }

  override fun initTitle() {
    tabAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
      if (tabs[position].fragment == null) return@OnItemClickListener
      val transaction = childFragmentManager.beginTransaction()
      for ((i, tab) in tabs.withIndex()) {
        if (i > position) {
          transaction.remove(tab.fragment!!)
        }
      }

      // Example: with 8 tabs and position 5, firstRemoved = 6 and lastIndex = 7, so two tabs are
      // removed from the end and indices 0..5 remain. Tapping the last tab gives firstRemoved >
      // lastIndex and removes nothing.
      val firstRemoved = position + 1
      val lastIndex = tabs.size - 1
      if (firstRemoved <= lastIndex) {
        for (i in firstRemoved..lastIndex) {
          // Each pass drops the last element, so only the loop count matters: it removes lastIndex
          // - firstRemoved + 1 tabs.
          tabs.removeAt(tabs.size - 1)
        }
      }

      tabs[position].isTop = true
      transaction.commitAllowingStateLoss()
      tabAdapter.notifyDataSetChanged()
    }
  }

  override fun initToolbar() {
    tabs.add(MeResourcesTabEntity(null, "内部存储", false))
    tabs.add(MeResourcesTabEntity(null, "Android", false))
    tabs.add(MeResourcesTabEntity(null, "data", false))
    tabs.add(MeResourcesTabEntity(null, "com.veldavo.smalltool", false))
    tabs.add(MeResourcesTabEntity(null, "files", false))
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun eventResourcesFragment(event: FileSelectedEvent) {
    // Only the instance whose hint marks it as visible reacts, so any other registered instance
    // ignores the same event.
    if (userVisibleHint) {
      openResourceFolder(event.path, event.rootType)
    }
  }

  private fun openResourceFolder(path: String, type: Int) {
    val file = File(path)
    // Paths that are missing or that point to plain files are ignored, leaving the tabs and child
    // fragments unchanged.
    if (!file.exists() || !file.isDirectory) return

    val transaction = childFragmentManager.beginTransaction()
    val fragment = ResourcesFragment(path, type)
    transaction.add(R.id.fl_me_resources, fragment, file.name)
    transaction.commitAllowingStateLoss()
    for (tab in tabs) {
      tab.isTop = false
    }
    tabs.add(MeResourcesTabEntity(fragment, file.name))
    tabAdapter.notifyDataSetChanged()
    // Keeps the newest breadcrumb in view after the row grows.
    pathRecycler.scrollToPosition(tabs.size - 1)
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }
}
