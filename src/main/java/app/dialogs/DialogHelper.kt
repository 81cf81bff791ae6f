/*
 * Builds and shows four kinds of centered dialogs (message, confirm, single-choice list and text
 * input), each through a builder that collects texts and listeners and then binds them onto a
 * dialog inflated from a fixed layout. The four Dialog instances are cached in private fields of
 * this object and shared by every builder of the same kind. A builder reuses the cached dialog
 * while it belongs to the same activity, and replaces it when the activity differs, dismissing the
 * old one first if it is showing. Setters must run before create or show, because binding happens
 * only there. A button click only calls the supplied listener with the dialog, so closing it is
 * left to that listener.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R

object DialogHelper {


    /**
     * Collects a message, an optional title, two buttons and a cancelable flag, then binds them
     * onto the shared message dialog in create.
     */
    class MessageDialogBuilder(private val activity: Activity) {
        /**
         * Written into the message view on every create, so an unset message clears whatever text
         * the reused dialog showed before.
         */
        var message: CharSequence = ""
        var title: String = ""

        private var positiveText: String = ""
        private var negativeText: String = ""
        private var neutralText: String = ""
        /**
         * Passed to setCancelable on each create, so a reused dialog never keeps the flag from an
         * earlier builder.
         */
        var cancelable = true
        private var positiveListener: OnDialogClickListener? = null
        private var negativeListener: OnDialogClickListener? = null
        private var neutralListener: OnDialogClickListener? = null

        // 设置 Message 文本
        fun setMessage(@StringRes resMessage: Int): MessageDialogBuilder {
            // The string is resolved from the activity's resources at call time, not when the
            // dialog is shown.
            message = activity.getString(resMessage)
            return this
        }

        // 设置 Message 文本
        fun setMessage(sMessage: CharSequence): MessageDialogBuilder {
            this.message = sMessage
            return this
        }

        // 设置取消按钮文本和点击事件
        fun setNegativeButton(@StringRes resNegative: Int, listener: OnDialogClickListener): MessageDialogBuilder {
            negativeText = activity.getString(resNegative)
            negativeListener = listener
            return this
        }

        // 设置确定按钮文本和点击事件
        fun setPositiveButton(@StringRes resPositive: Int, listener: OnDialogClickListener): MessageDialogBuilder {
            positiveText = activity.getString(resPositive)
            positiveListener = listener
            return this
        }

        fun setTitle(@StringRes resTitle: Int): MessageDialogBuilder {
            title = activity.getString(resTitle)
            return this
        }

        // 创建并显示弹窗
        fun create(): Dialog {
            // There are three cases: no cached dialog builds one; a cached dialog owned by another
            // activity is dismissed if showing and rebuilt for this one; a dialog owned by this
            // activity is reused as it is and only rebound below.
            if (messageDialog == null) {
                messageDialog = Dialog(activity, R.style.Theme_Demo_Dialog_Center)
                messageDialog?.setContentView(R.layout.dialog_message)
                messageDialog?.setOwnerActivity(activity)
            } else if (activity != messageDialog?.ownerActivity) {
                if (messageDialog?.isShowing!!) {
                    messageDialog?.dismiss()
                }
                messageDialog = Dialog(activity, R.style.Theme_Demo_Dialog_Center)
                messageDialog?.setContentView(R.layout.dialog_message)
                messageDialog?.setOwnerActivity(activity)
            }

            // Views are looked up again on every call because the cached dialog may have been
            // rebuilt above.
            messageDialog?.setCancelable(cancelable)
            val tvMessage = messageDialog?.findViewById<TextView>(R.id.message)
            val tvTitle = messageDialog?.findViewById<TextView>(R.id.tv_title)
            val btnPositive = messageDialog?.findViewById<TextView>(R.id.btn_positive)
            val btnNegative = messageDialog?.findViewById<TextView>(R.id.btn_negative)
            val btnNeutral = messageDialog?.findViewById<TextView>(R.id.btn_neutral)

            // 标题：没设标题时用布局的"提示"，不留上一次调用的标题
            tvTitle?.text = title.ifEmpty { activity.getString(R.string.tip_title) }

            // 消息内容
            tvMessage?.text = message

            // 确定按钮
            if (positiveListener != null && positiveText.isNotEmpty()) {
                // A button is shown only when both its listener and its text are set. The else
                // branch hides it, which matters because a reused dialog could still show a button
                // from an earlier builder.
                btnPositive?.visibility = View.VISIBLE
                btnPositive?.text = positiveText
                btnPositive?.setOnClickListener {
                    // The click handler reads the cached field when it fires, so it passes
                    // whichever dialog is cached at that moment.
                    positiveListener?.onClick(messageDialog!!)
                }
            } else {
                btnPositive?.visibility = View.GONE
            }

            // 取消按钮
            if (negativeListener != null && negativeText.isNotEmpty()) {
                btnNegative?.visibility = View.VISIBLE
                btnNegative?.text = negativeText
                btnNegative?.setOnClickListener {
                    negativeListener?.onClick(messageDialog!!)
                }
            } else {
                btnNegative?.visibility = View.GONE
            }

            // The dialog is shown only while its activity is neither finishing nor destroyed.
            // Otherwise it is still configured and returned unshown. If it is already showing, the
            // new texts and buttons simply appear in place.
            if (!activity.isFinishing && !activity.isDestroyed) {
                if(!messageDialog!!.isShowing) {
                    messageDialog?.show()
                }
            }

            // The same instance is returned whether or not it was shown, so callers can dismiss it
            // or keep a reference.
            return messageDialog!!
        }

        /**
         * Same as create, which both builds and shows.
         */
        fun show(): Dialog = create()

    }




    /**
     * Works like the message builder but uses the confirm layout, has only a title and two
     * buttons, and leaves the cancelable setting of the dialog unchanged.
     */
    class ConfirmDialogBuilder(private val activity: Activity) {
        private var positiveText: String = ""
        private var negativeText: String = ""
        var title: String = ""

        private var positiveListener: OnDialogClickListener? = null
        private var negativeListener: OnDialogClickListener? = null

        fun setNegativeButton(@StringRes resNegative: Int, listener: OnDialogClickListener): ConfirmDialogBuilder {
            negativeText = activity.getString(resNegative)
            negativeListener = listener
            return this
        }

        fun setPositiveButton(@StringRes resPositive: Int, listener: OnDialogClickListener): ConfirmDialogBuilder {
            positiveText = activity.getString(resPositive)
            positiveListener = listener
            return this
        }

        // 创建并显示弹窗
        fun create(): Dialog {
            // Uses the same reuse-or-rebuild rule per owning activity as the message dialog,
            // applied to the shared confirm dialog.
            if (confirmDialog == null) {
                confirmDialog = Dialog(activity, R.style.Theme_Demo_Dialog_Center)
                confirmDialog?.setContentView(R.layout.dialog_confirm)
                confirmDialog?.setOwnerActivity(activity)
            } else if (activity != confirmDialog?.ownerActivity) {
                if (confirmDialog?.isShowing!!) {
                    confirmDialog?.dismiss()
                }
                confirmDialog = Dialog(activity, R.style.Theme_Demo_Dialog_Center)
                confirmDialog?.setContentView(R.layout.dialog_confirm)
                confirmDialog?.setOwnerActivity(activity)
            }

            // The title text goes into the view with id message in this layout.
            val tvTitle = confirmDialog?.findViewById<TextView>(R.id.message)
            val btnPositive = confirmDialog?.findViewById<TextView>(R.id.confirm_btn_positive)
            val btnNegative = confirmDialog?.findViewById<TextView>(R.id.confirm_btn_negative)

            // 标题
            tvTitle?.text = title

            // 确定按钮
            if (positiveListener != null && positiveText.isNotEmpty()) {
                // The button is visible only when both its text and its listener are set, and
                // hidden otherwise, so no stale button survives reuse.
                btnPositive?.visibility = View.VISIBLE
                btnPositive?.text = positiveText
                btnPositive?.setOnClickListener {
                    positiveListener?.onClick(confirmDialog!!)
                }
            } else {
                btnPositive?.visibility = View.GONE
            }

            // 取消按钮
            if (negativeListener != null && negativeText.isNotEmpty()) {
                btnNegative?.visibility = View.VISIBLE
                btnNegative?.text = negativeText
                btnNegative?.setOnClickListener {
                    negativeListener?.onClick(confirmDialog!!)
                }
            } else {
                btnNegative?.visibility = View.GONE
            }

            // The dialog is shown only for a live activity and only if it is not already showing;
            // either way the bound instance is returned.
            if (!activity.isFinishing && !activity.isDestroyed) {
                if(!confirmDialog!!.isShowing) {
                    confirmDialog?.show()
                }
            }

            return confirmDialog!!
        }

        fun show(): Dialog = create()
    }

    /**
     * Shows a single-choice list of strings with a radio-style marker per row. Both buttons report
     * the row that is checked at the moment of the tap.
     */
    class ListDialogBuilder(private val activity: Activity, private val data:List<String>) {
        /**
         * This row is checked when the dialog opens; the default 0 checks the first row.
         */
        var selectedPosition: Int = 0
        var title: String = ""

        private var positiveText: String = ""
        private var negativeText: String = ""
        var cancelable = true

        private var positiveListener: OnItemSelectListener? = null
        private var negativeListener: OnItemSelectListener? = null

        fun setNegativeButton(@StringRes resNegative: Int, listener: OnItemSelectListener): ListDialogBuilder {
            negativeText = activity.getString(resNegative)
            negativeListener = listener
            return this
        }

        fun setPositiveButton(@StringRes resPositive: Int, listener: OnItemSelectListener): ListDialogBuilder {
            positiveText = activity.getString(resPositive)
            positiveListener = listener
            return this
        }

        fun setTitle(@StringRes resTitle: Int): ListDialogBuilder {
            title = activity.getString(resTitle)
            return this
        }

        // 显示弹窗
        fun show() {
            // Uses the same reuse-or-rebuild rule per owning activity as the other builders.
            // Nothing is returned, so callers get the dialog only through the listeners.
            if (listDialog == null) {
                listDialog = Dialog(activity, R.style.Theme_Demo_Dialog_Center)
                listDialog?.setContentView(R.layout.dialog_list)
                listDialog?.setOwnerActivity(activity)
            } else if (activity != listDialog?.ownerActivity) {
                if (listDialog?.isShowing!!) {
                    listDialog?.dismiss()
                }
                listDialog = Dialog(activity, R.style.Theme_Demo_Dialog_Center)
                listDialog?.setContentView(R.layout.dialog_list)
                listDialog?.setOwnerActivity(activity)
            }

            listDialog?.setCancelable(cancelable)

            val listView = listDialog?.findViewById<RecyclerView>(R.id.list)
            val tvTitle = listDialog?.findViewById<TextView>(R.id.list_tv_title)
            val btnPositive = listDialog?.findViewById<TextView>(R.id.list_btn_positive)
            val btnNegative = listDialog?.findViewById<TextView>(R.id.list_btn_negative)

            // 最多显示 5 个半条目的高度
            val height = activity.resources.getDimension(R.dimen.list_dialog_item_height)
            // The list height is the item height times the number of rows, capped at five and a
            // half rows. With a 100 px item, 3 rows give 300 px and 8 rows give 550 px, a half row
            // that hints at scrolling. An empty list gets height 0.
            if(data.size<=5)
            {
                val layoutParams = listView?.layoutParams
                layoutParams?.height=(height*data.size).toInt()
                listView?.layoutParams = layoutParams
            }else{
                val layoutParams = listView?.layoutParams
                layoutParams?.height=(height*5+height/2).toInt()
                listView?.layoutParams = layoutParams
            }

            // A new adapter is made on each show, so the selection state never carries over from
            // an earlier call.
            val adapter = SelectableListAdapter(data)
            listView?.layoutManager = LinearLayoutManager(activity)
            listView?.adapter = adapter
            adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(clickedAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                    // Clears every checked row before checking the tapped one, so at most one row
                    // is checked. The full refresh then redraws the old row's marker as unchecked.
                    for (i in adapter.data.indices) {
                        if (adapter.selectedStates[i, false]) {
                            adapter.selectedStates.put(i, false)
                        }
                    }

                    adapter.selectedStates.put(position, true)

                    adapter.notifyDataSetChanged()
                }
            }


            // Seeds the initial choice. A selectedPosition outside the data range marks no visible
            // row, and getSelectedPosition then returns -1.
            adapter.selectedStates.put(selectedPosition, true)

            adapter.notifyDataSetChanged()


            // 标题
            tvTitle?.text = title

            // 确定按钮
            if (positiveListener != null && positiveText.isNotEmpty()) {
                btnPositive?.visibility = View.VISIBLE
                btnPositive?.text = positiveText
                btnPositive?.setOnClickListener {
                    // Passes the position read at tap time, or -1 if no row is checked.
                    positiveListener?.onItemSelected(listDialog!!,adapter.getSelectedPosition())
                }
            } else {
                btnPositive?.visibility = View.GONE
            }

            // 取消按钮
            if (negativeListener != null && negativeText.isNotEmpty()) {
                btnNegative?.visibility = View.VISIBLE
                btnNegative?.text = negativeText
                btnNegative?.setOnClickListener {
                    negativeListener?.onItemSelected(listDialog!!,adapter.getSelectedPosition())
                }
            } else {
                btnNegative?.visibility = View.GONE
            }

            if (!activity.isFinishing && !activity.isDestroyed) {
                if(!listDialog!!.isShowing) {
                    listDialog?.show()
                }
            }

        }
    }

    /**
     * Collects a title and two buttons and binds them onto the shared input dialog. Both listeners
     * receive the EditText itself, so they read or validate the typed text.
     */
    class InputDialogBuilder(private val activity: Activity) {
        var title: String = ""
        private var hint: String = ""

        private var positiveText: String = ""
        private var negativeText: String = ""
        var cancelable = true

        private var positiveListener: OnInputConfirmListener? = null
        private var negativeListener: OnInputConfirmListener? = null

        fun setNegativeButton(@StringRes resNegative: Int, listener: OnInputConfirmListener): InputDialogBuilder {
            negativeText = activity.getString(resNegative)
            negativeListener = listener
            return this
        }

        fun setPositiveButton(@StringRes resPositive: Int, listener: OnInputConfirmListener): InputDialogBuilder {
            positiveText = activity.getString(resPositive)
            positiveListener = listener
            return this
        }

        // 创建并显示弹窗
        fun create(): Dialog {
            // Uses the same reuse-or-rebuild rule per owning activity as the other builders. A
            // reused dialog keeps the text typed into its field earlier, since that text is never
            // cleared here.
            if (inputDialog == null) {
                inputDialog = Dialog(activity, R.style.Theme_Demo_Dialog_Center)
                inputDialog?.setContentView(R.layout.dialog_input)
                inputDialog?.setOwnerActivity(activity)
            } else if (activity != inputDialog?.ownerActivity) {
                if (inputDialog?.isShowing!!) {
                    inputDialog?.dismiss()
                }
                inputDialog = Dialog(activity, R.style.Theme_Demo_Dialog_Center)
                inputDialog?.setContentView(R.layout.dialog_input)
                inputDialog?.setOwnerActivity(activity)
            }

            inputDialog?.setCancelable(cancelable)

            val edtInput = inputDialog?.findViewById<EditText>(R.id.edt_input)
            // Like the title, the hint is written even when empty, which clears any earlier
            // hint.
            edtInput?.hint = hint
            val tvTitle = inputDialog?.findViewById<TextView>(R.id.input_tv_title)
            val btnPositive = inputDialog?.findViewById<TextView>(R.id.input_btn_positive)
            val btnNegative = inputDialog?.findViewById<TextView>(R.id.input_btn_negative)


            // 标题
            tvTitle?.text = title

            // 确定按钮
            if (positiveListener != null && positiveText.isNotEmpty()) {
                btnPositive?.visibility = View.VISIBLE
                btnPositive?.text = positiveText
                btnPositive?.setOnClickListener {
                    // The listener gets the live EditText, so its text is read at the moment of
                    // the click.
                    positiveListener?.onInput(inputDialog!!,edtInput!!)
                }
            } else {
                btnPositive?.visibility = View.GONE
            }

            // 取消按钮
            if (negativeListener != null && negativeText.isNotEmpty()) {
                btnNegative?.visibility = View.VISIBLE
                btnNegative?.text = negativeText
                btnNegative?.setOnClickListener {
                    negativeListener?.onInput(inputDialog!!,edtInput!!)
                }
            } else {
                btnNegative?.visibility = View.GONE
            }

            // The dialog is shown only for a live activity that is not already showing it, and the
            // instance is returned either way.
            if (!activity.isFinishing && !activity.isDestroyed) {
                if(!inputDialog!!.isShowing) {
                    inputDialog?.show()
                }
            }

            return inputDialog!!
        }
    }


    /**
     * Binds each string to a row and tracks the checked rows in a position-keyed map. The list
     * builder's click handler keeps that map to a single checked row.
     */
    class SelectableListAdapter(data: List<String>)
        : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.multiple_list_item_1, data) {

        /**
         * Maps a row position to its checked flag. A missing key counts as unchecked.
         */
        val selectedStates = SparseArray<Boolean>()


        override fun convert(holder: BaseViewHolder, item: Any?) {
            // The item is cast back to String because the adapter is typed over Any? while the
            // data passed in is a list of strings.
            holder.setText(R.id.text1, item as String?)

            val imageView = holder.getView<ImageView>(R.id.radio)
            // The marker's selected state follows the map entry for this row's layout position, so
            // rows redraw correctly after notifyDataSetChanged.
            imageView?.isSelected=selectedStates.get(holder.layoutPosition,false)

        }

        // 获取被选中的条目位置
        fun getSelectedPosition(): Int {
            // Scans the data positions in order and returns the first checked one. It returns -1
            // when none is checked or when the list is empty.
            for (i in data.indices) {
                if (selectedStates.get(i,false)) {
                    return i
                }
            }
            return -1
        }


    }

    /**
     * A fun interface, so callers can pass a lambda. Position is the checked row, or -1.
     */
    fun interface OnItemSelectListener {
        fun onItemSelected(dialog: Dialog,position: Int)
    }

    /**
     * Receives the dialog together with its EditText, so the listener can read the input and
     * dismiss the dialog itself.
     */
    fun interface OnInputConfirmListener {
        fun onInput(dialog: Dialog,editText: EditText)
    }


    /**
     * Receives the dialog that was clicked; the click handler does not close it.
     */
    fun interface OnDialogClickListener {
        fun onClick(dialog: Dialog)
    }


    /**
     * Each field holds the one cached dialog of its kind. It lives as long as this object and is
     * replaced only when a builder is created for a different activity.
     */
    private var messageDialog: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var listDialog: Dialog? = null
    private var inputDialog: Dialog? = null
}
