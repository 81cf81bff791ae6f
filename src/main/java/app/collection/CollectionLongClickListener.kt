/*
 * On long press, checks whether a DBCollectionEntity row already holds targetClass's name, then
 * shows a confirm dialog that adds the tool to the collection or removes it. The rows are read
 * once per press and captured by the positive-button callback, so the dialog acts on the state
 * seen when it opened.
 */
package app.collection

import android.app.Dialog
import android.view.View
import app.dialogs.DialogHelper
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCollectionEntity
import org.litepal.LitePal

class CollectionLongClickListener(
    val activity: BaseActivity, val targetClass: Class<*>,
    val toolName: String
) :
    View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        val list: List<DBCollectionEntity> = LitePal.where(
            "toolClassName==?", targetClass.name
        ).find(
            DBCollectionEntity::class.java
        )

        var msg = String.format(activity.getString(R.string.dialog_collection_add_format), toolName)
        var btnMsg = R.string.action_yes
        // Any matching row switches the title and button to the delete wording.
        if (list.size > 0) {
            msg = String.format(activity.getString(R.string.dialog_collection_delete_format), toolName)
            btnMsg = R.string.action_delete
        }
        //确认对话框
        DialogHelper.ConfirmDialogBuilder(activity.activity)
            .apply { title = msg }
            .setPositiveButton(btnMsg, object : DialogHelper.OnDialogClickListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    if (list.size > 0) {
                        // Only the first match is deleted, so duplicate rows for one class leave
                        // the tool collected.
                        list[0].delete()
                    } else {
                        //添加到常用
                        DBCollectionEntity(targetClass.name, toolName).save()
                    }
                }
            })
            .setNegativeButton(R.string.action_no, CollectionLongClickListener.CancelClickListener())
            .create()
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }

    /**
     * Shared negative action that only dismisses the dialog.
     */
    class CancelClickListener : DialogHelper.OnDialogClickListener {
        override fun onClick(dialog: Dialog) {
            dialog.dismiss()
        }
    }

}
