/*
 * Lists saved collection entries read from the LitePal database and lets the user open or delete
 * each one. initData binds CollectionAdapter to the collections list with an empty-state view.
 * initListeners loads every DBCollectionEntity asynchronously and replaces the list contents.
 * initTitle sets a click handler that starts the activity named by the entry's stored class name,
 * and a long-click handler that confirms and then deletes the entry. Both handlers index
 * collections by adapter position, and initTitle needs the adapter created in initData.
 */
package com.veldavo.smalltool.ui.activity

import android.app.Activity
import android.app.ActivityOptions
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.adapter.CollectionAdapter
import app.dialogs.DialogHelper
import app.dialogs.ToastHolder
import com.veldavo.smalltool.utils.getNoDataView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCollectionEntity
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class CollectionActivity : BaseActivity()
{
    private lateinit var collectionRecyclerView: RecyclerView
    private lateinit var adapter: CollectionAdapter
    val collections = ArrayList<DBCollectionEntity>()

    override fun initViews()
    {
        collectionRecyclerView = findViewById(R.id.rv_collection)
    }

    override fun initData()
    {
        adapter = CollectionAdapter(collections)
        collectionRecyclerView.layoutManager = LinearLayoutManager(context)
        collectionRecyclerView.adapter = adapter
        // getNoDataView supplies the view the adapter shows while it has no data, which includes
        // the time before the async load finishes.
        adapter.setEmptyView(getNoDataView(context))
    }

    override fun initListeners()
    {
        // Clearing before addAll makes a repeated load replace the entries rather than duplicate
        // them.
        LitePal.findAllAsync(DBCollectionEntity::class.java).listen(object : FindMultiCallback<DBCollectionEntity> {
            override fun onFinish(list: List<DBCollectionEntity>)
            {
                collections.clear()
                collections.addAll(list)

                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int
    {
        return R.layout.layout_collection
    }

    override fun initTitle()
    {
        adapter.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener
            {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
                {
                    // The class name is a stored string that cannot be checked at compile time. If
                    // no such activity exists, startActivity throws and the catch below runs; a
                    // bad position index lands there too.
                    try
                    {
                        val intent = Intent().apply {
                            this.setClassName(
                                packageName,
                                collections[position].toolClassName
                            )
                        }

                        // The scene-transition bundle animates from this activity into the
                        // launched tool.
                        startActivity(
                            intent, ActivityOptions
                                .makeSceneTransitionAnimation(this@CollectionActivity)
                                .toBundle()
                        )
                    } catch (e: Exception)
                    {
                        // The stored class no longer exists: reuse the shared toast to tell the user
                        val context = this@CollectionActivity.context
                        // The shared toast is created once from the application context and then
                        // reused, with only its text reset on later failures.
                        if (ToastHolder.toast == null)
                        {
                            ToastHolder.toast = Toast.makeText(context.applicationContext, "当前工具已下架", Toast.LENGTH_SHORT)
                        }
                        ToastHolder.toast?.setText("当前工具已下架")
                        // Showing is skipped while the activity is finishing or destroyed; a
                        // context that is not an Activity is shown unconditionally.
                        if (context is Activity)
                        {
                            if (!context.isFinishing && !context.isDestroyed)
                            {
                                ToastHolder.toast?.show()
                            }
                        } else
                        {
                            ToastHolder.toast?.show()
                        }
                    }
                }
            }

        adapter.onItemLongClickListener =
            object : BaseQuickAdapter.OnItemLongClickListener
            {
                override fun onItemLongClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ): Boolean
                {
                    // The entity and position are captured now, so the confirm handler acts on
                    // them even though it runs later.
                    val collection = collections[position]

                    DialogHelper.ConfirmDialogBuilder(activity).apply {
                        this.title = String.format(
                            getString(R.string.dialog_collection_delete_format),
                            collection.toolName
                        )
                        this.setPositiveButton(
                            R.string.ok,
                            object : DialogHelper.OnDialogClickListener
                            {
                                override fun onClick(dialog: Dialog)
                                {
                                    dialog.dismiss()

                                    // delete removes the row from the LitePal table;
                                    // adapter.remove then drops the same position from the
                                    // displayed list.
                                    collection.delete()

                                    this@CollectionActivity.adapter.remove(position)
                                }
                            }
                        )
                        this.setNegativeButton(
                            R.string.cancel,
                            CollectionDismissListener()
                        )
                    }.create()


                    // Returning true consumes the long press so it is not also handled as a click.
                    return true
                }
            }
    }

    override fun initToolbar()
    {
    }
}
