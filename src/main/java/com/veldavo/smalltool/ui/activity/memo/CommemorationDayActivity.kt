/*
 * Lists commemoration days from LitePal, adds new ones through a separate screen, and deletes them
 * on a long press. The initial load and every reload after a successful add pass results to
 * CommemorationDayLoadCallback with this activity. Deletion is a chain of nested listeners. The
 * long-press listener opens a confirm dialog. The confirm listener deletes the row asynchronously,
 * and its completion callback removes the same position from the adapter. Each nested object holds
 * its parent to reach the activity and the captured position.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommemorationAdapter
import app.dialogs.DialogHelper
import app.ui.memo.callback.CommemorationDayLoadCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import com.veldavo.smalltool.utils.getNoDataView
import org.litepal.LitePal
import org.litepal.crud.callback.UpdateOrDeleteCallback

class CommemorationDayActivity : BaseActivity() {

    /**
     * Ties the add-day launch to the reload check in onActivityResult.
     */
    private val requestCode = 101

    lateinit var adapter: CommemorationAdapter
    /**
     * Backing list given to the adapter. Delete positions index straight into it.
     */
    val days =
        ArrayList<DBCommemorationDayEntity>()

    private lateinit var addImage: ImageView

    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(savedInstanceState: Bundle?): Int =
        R.layout.activity_commemoration_day

    override fun initToolbar() {
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.rv_commomoration_day_content)
        addImage = findViewById(R.id.iv_memo_commemoration_day_add)
    }

    /**
     * Asynchronous load; the result is handled by CommemorationDayLoadCallback.
     */
    override fun initListeners() {
        LitePal.findAllAsync(DBCommemorationDayEntity::class.java)
            .listen(CommemorationDayLoadCallback(this))
    }

    override fun initTitle() {
        // Reads adapter, so initData must have assigned it before this runs.
        adapter.onItemLongClickListener = ItemLongClickListener(this)
        addImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                launchActivityForResult(
                    activity,
                    AddCommemorationDayActivity::class.java,
                    requestCode
                )
            }
        })
    }

    override fun initData() {
        adapter = CommemorationAdapter(days)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getNoDataView(context))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the full list only when the add screen returns RESULT_OK for this request.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            LitePal.findAllAsync(DBCommemorationDayEntity::class.java)
                .listen(CommemorationDayLoadCallback(this))
        }
    }

    /**
     * Holds the activity so the nested delete listeners can reach days and adapter.
     */
    private class ItemLongClickListener(private val activity: CommemorationDayActivity) :
        BaseQuickAdapter.OnItemLongClickListener {
        override fun onItemLongClick(
            adapter: BaseQuickAdapter<*, *>?,
            v: View?,
            position: Int
        ): Boolean {
            val builder : DialogHelper.ConfirmDialogBuilder= DialogHelper.ConfirmDialogBuilder(
                activity.activity
            )
            builder.title = "移除当前纪念日信息？"
            // The long-pressed position is fixed here and later used for both the database delete
            // and the adapter removal.
            builder.setPositiveButton(R.string.btn_delete, DeleteConfirmListener(this, position))
            builder.setNegativeButton(R.string.btn_cancel, DeleteCancelListener())
            builder.create()
            return true
        }

        /**
         * Keeps the parent listener to reach the activity and the position of the row to delete.
         */
        private class DeleteConfirmListener(
            private val listener: ItemLongClickListener,
            private val position: Int
        ) : DialogHelper.OnDialogClickListener {
            override fun onClick(dialog: Dialog) {
                // The dialog closes at once; the list only changes after the asynchronous delete
                // reports back.
                dialog.dismiss()
                listener.activity.days[position].deleteAsync().listen(
                    RemoveAfterDeleteCallback(
                        this
                    )
                )
            }

            /**
             * Runs when the asynchronous delete finishes and updates the list only then.
             */
            private class RemoveAfterDeleteCallback(private val confirm: DeleteConfirmListener) :
                UpdateOrDeleteCallback {
                override fun onFinish(rowsAffected: Int) {
                    // Removes the captured position no matter what rowsAffected is.
                    confirm.listener.activity.adapter.remove(confirm.position)
                }
            }
        }

        /**
         * Only closes the confirmation dialog.
         */
        private class DeleteCancelListener : DialogHelper.OnDialogClickListener {
            override fun onClick(dialog: Dialog) {
                dialog.dismiss()
            }
        }
    }
}
