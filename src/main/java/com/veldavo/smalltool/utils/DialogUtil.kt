/*
 * Builds and shows four custom dialogs from layout resources: a warning, an explanation with up to
 * three buttons, a text input and a single-choice list. Each is set up through a builder whose
 * setters return the builder, so calls can be chained, and each builder's show() is called last.
 * The enclosing object keeps one Dialog per kind in a field. show() reuses that Dialog and
 * replaces it only when the calling activity is not the dialog's owner activity. Button clicks are
 * forwarded to the listener interfaces at the end, which receive the dialog and, for input and
 * list dialogs, the EditText or the selected row index. No click handler here dismisses the
 * dialog, so listeners must do it themselves.
 */
package com.veldavo.smalltool.utils

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R

/**
 * Because the dialogs live in fields of this object, each one, and the activity that owns it,
 * stays referenced after it is dismissed. This lasts until a show() call from a different activity
 * replaces it.
 */
object DialogUtil {

    /**
     * 警告Dialog
     */
    private var mWarnDialog: Dialog? = null

    /**
     * 说明Dialog
     */
    private var mExplainDialog: Dialog? = null

    /**
     * 输入框Dialog
     */
    private var mInputDialog: Dialog? = null

    /**
     * 单选列表Dialog
     */
    private var mSingleDialog: Dialog? = null

    /**
     * 警告Dialog
     */
    class BuildWarnDialog(private val mActivity: Activity) {

        /**
         * Left empty, show() does not touch the content view. A reused dialog then keeps the
         * message that an earlier builder set.
         */
        private var mMessage: String = ""

        /**
         * Each name is set together with its listener by the matching setter. A button appears
         * only when its name is non-empty and its listener is set.
         */
        private var mPositiveName = ""
        private var mNegativeName = ""
        /**
         * Passed to Dialog.setCancelable on every show(), so it overrides whatever an earlier
         * builder applied to the shared dialog.
         */
        private var mCancel = true // 是否可取消

        /**
         * Called with the shared dialog when the button is tapped. Closing the dialog is left to
         * the listener.
         */
        private var mPositiveListener: OnClickListener? = null
        private var mNegativeListener: OnClickListener? = null

        /**
         * The resource is resolved right away through the activity. The last setMessage call, of
         * either overload, wins.
         */
        fun setMessage(resMessage: Int): BuildWarnDialog {
            mMessage = mActivity.getString(resMessage)
            return this
        }

        fun setMessage(sMessage: String): BuildWarnDialog {
            mMessage = sMessage
            return this
        }

        /**
         * A resource whose string is empty hides the button even though a listener was given.
         */
        fun setPositiveButton(resPositive: Int, listener: OnClickListener): BuildWarnDialog {
            mPositiveName = mActivity.getString(resPositive)
            mPositiveListener = listener
            return this
        }

        fun setNegativeButton(resNegative: Int, listener: OnClickListener): BuildWarnDialog {
            mNegativeName = mActivity.getString(resNegative)
            mNegativeListener = listener
            return this
        }

        /**
         * Defaults to true when never called.
         */
        fun setCancelable(cancel: Boolean): BuildWarnDialog {
            mCancel = cancel
            return this
        }

        /**
         * Builds the shared warn dialog on first use and rebuilds it when the caller's activity
         * differs from its owner. The view is not inflated again on reuse, so a text this builder
         * leaves unset keeps what an earlier builder gave it; a button it leaves unset is hidden.
         * Returns the dialog even when it was not shown.
         */
        fun show(): Dialog {
            // First use: the dialog is created and its owner is recorded. The owner is compared on
            // later calls to decide whether the dialog can be reused.
            if (mWarnDialog == null) {
                mWarnDialog = Dialog(mActivity, R.style.dialog)
                mWarnDialog?.setContentView(R.layout.dialog_warn)
                mWarnDialog?.ownerActivity = mActivity
            } else if (mActivity != mWarnDialog?.ownerActivity) {
                // The old dialog is dismissed before it is replaced, because once the field points
                // to the new one this code can no longer reach it.
                if (mWarnDialog!!.isShowing) {
                    mWarnDialog?.dismiss()
                }
                mWarnDialog = Dialog(mActivity, R.style.dialog)
                mWarnDialog?.setContentView(R.layout.dialog_warn)
                mWarnDialog?.ownerActivity = mActivity
            }

            // Applied on every show, including reuse, so each builder's setting (default true)
            // takes effect.
            mWarnDialog?.setCancelable(mCancel)

            // 设置内容
            val tvDialogExplainContent = mWarnDialog?.findViewById<TextView>(R.id.tv_dialog_explain_content)
            // 设置按钮
            val tvDialogWarnPositive = mWarnDialog?.findViewById<TextView>(R.id.tv_dialog_warn_positive)  // 确定
            val tvDialogWarnNegativ = mWarnDialog?.findViewById<TextView>(R.id.tv_dialog_warn_negativ)  // 取消

            // An empty message skips the assignment instead of clearing the view, so reused text
            // stays.
            if (!TextUtils.isEmpty(mMessage) && tvDialogExplainContent != null) {
                tvDialogExplainContent.text = mMessage
            }

            // A button is only shown and wired when both its name and its listener are set.
            // Otherwise it is hidden, so a button an earlier show() wired does not stay.
            if (mPositiveListener != null && !TextUtils.isEmpty(mPositiveName)) {
                tvDialogWarnPositive?.visibility = View.VISIBLE
                tvDialogWarnPositive?.text = mPositiveName
                // The lambda reads the mWarnDialog field when the tap happens, so the listener
                // gets whichever dialog the field holds at that moment.
                tvDialogWarnPositive?.setOnClickListener {
                    if (mPositiveListener != null) {
                        mPositiveListener?.onClick(mWarnDialog!!)
                    }
                }
            } else {
                tvDialogWarnPositive?.visibility = View.GONE
            }

            if (mNegativeListener != null && !TextUtils.isEmpty(mNegativeName)) {
                tvDialogWarnNegativ?.visibility = View.VISIBLE
                tvDialogWarnNegativ?.text = mNegativeName
                tvDialogWarnNegativ?.setOnClickListener {
                    if (mNegativeListener != null) {
                        mNegativeListener?.onClick(mWarnDialog!!)
                    }
                }
            } else {
                tvDialogWarnNegativ?.visibility = View.GONE
            }

            // A finishing or destroyed activity cannot show a window. In that case the dialog is
            // configured but not shown, and it is still returned.
            if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                if (!mWarnDialog!!.isShowing) {
                    mWarnDialog?.show()
                }
            }

            // Non-null here, because every branch above either keeps or assigns a dialog.
            return mWarnDialog!!
        }
    }

    /**
     * 说明Dialog
     */
    class BuildExplainDialog(private val mActivity: Activity) {

        /**
         * An empty title leaves the title view as it was, whether that is the layout's text or a
         * reused dialog's title.
         */
        private var mTitle: String = ""
        /**
         * Held as CharSequence, so styled text passed to the String-free overload reaches the view
         * with its spans.
         */
        private var mMessage: CharSequence = ""

        private var mPositiveName = ""
        private var mNegativeName = ""
        /**
         * A third button name. Like the others, it is shown only when the name is non-empty and
         * its listener is set.
         */
        private var mNeutralName = ""
        private var mCancel = true // 是否可取消

        private var mPositiveListener: OnClickListener? = null
        private var mNegativeListener: OnClickListener? = null
        /**
         * All three listeners receive the same shared explain dialog.
         */
        private var mNeutralListener: OnClickListener? = null

        fun setTitle(resTitle: Int): BuildExplainDialog {
            mTitle = mActivity.getString(resTitle)
            return this
        }

        fun setTitle(sTitle: String): BuildExplainDialog {
            mTitle = sTitle
            return this
        }

        fun setMessage(resMessage: Int): BuildExplainDialog {
            mMessage = mActivity.getString(resMessage)
            return this
        }

        fun setMessage(sMessage: CharSequence): BuildExplainDialog {
            mMessage = sMessage
            return this
        }

        fun setPositiveButton(resPositive: Int, listener: OnClickListener): BuildExplainDialog {
            mPositiveName = mActivity.getString(resPositive)
            mPositiveListener = listener
            return this
        }

        fun setNegativeButton(resNegative: Int, listener: OnClickListener): BuildExplainDialog {
            mNegativeName = mActivity.getString(resNegative)
            mNegativeListener = listener
            return this
        }

        fun setNeutralButton(resNeutral: Int, listener: OnClickListener): BuildExplainDialog {
            mNeutralName = mActivity.getString(resNeutral)
            mNeutralListener = listener
            return this
        }

        fun setCancelable(cancel: Boolean): BuildExplainDialog {
            mCancel = cancel
            return this
        }

        /**
         * Follows the same reuse rule as the warn dialog: it is created on first use and
         * recreated, after the old one is dismissed, when the caller's activity differs from the
         * owner activity.
         */
        fun show(): Dialog {
            if (mExplainDialog == null) {
                mExplainDialog = Dialog(mActivity, R.style.dialog)
                mExplainDialog?.setContentView(R.layout.dialog_explain)
                mExplainDialog?.ownerActivity = mActivity
            } else if (mActivity != mExplainDialog?.ownerActivity) {
                if (mExplainDialog!!.isShowing) {
                    mExplainDialog?.dismiss()
                }
                mExplainDialog = Dialog(mActivity, R.style.dialog)
                mExplainDialog?.setContentView(R.layout.dialog_explain)
                mExplainDialog?.ownerActivity = mActivity
            }

            // Reapplied on each call, so a reused dialog follows this builder's setting.
            mExplainDialog?.setCancelable(mCancel)

            // 设置内容
            val tvDialogExplainContent = mExplainDialog?.findViewById<TextView>(R.id.tv_dialog_explain_content)
            // 设置标题
            val tvDialogExplainTitle = mExplainDialog?.findViewById<TextView>(R.id.tv_dialog_explain_title)
            // 设置按钮
            val tvDialogExplainPositive = mExplainDialog?.findViewById<TextView>(R.id.tv_dialog_explain_positive)  // 确定
            val tvDialogExplainNegativ = mExplainDialog?.findViewById<TextView>(R.id.tv_dialog_explain_negativ)  // 取消
            val tvDialogExplainNeutral = mExplainDialog?.findViewById<TextView>(R.id.tv_dialog_explain_neutral)  // 中立

            // Title and message are assigned only when non-empty, so unset values keep what the
            // reused view already shows.
            if (!TextUtils.isEmpty(mTitle) && tvDialogExplainTitle != null) {
                tvDialogExplainTitle.text = mTitle
            }

            if (!TextUtils.isEmpty(mMessage) && tvDialogExplainContent != null) {
                tvDialogExplainContent.text = mMessage
            }

            // Every button that is not fully configured is set to GONE, so buttons wired by an
            // earlier builder disappear.
            if (mNeutralListener != null && !TextUtils.isEmpty(mNeutralName)) {
                tvDialogExplainNeutral?.visibility = View.VISIBLE
                tvDialogExplainNeutral?.text = mNeutralName
                tvDialogExplainNeutral?.setOnClickListener {
                    if (mNeutralListener != null) {
                        mNeutralListener?.onClick(mExplainDialog!!)
                    }
                }
            } else {
                tvDialogExplainNeutral?.visibility = View.GONE
            }

            if (mPositiveListener != null && !TextUtils.isEmpty(mPositiveName)) {
                tvDialogExplainPositive?.visibility = View.VISIBLE
                tvDialogExplainPositive?.text = mPositiveName
                tvDialogExplainPositive?.setOnClickListener {
                    if (mPositiveListener != null) {
                        mPositiveListener?.onClick(mExplainDialog!!)
                    }
                }
            } else {
                tvDialogExplainPositive?.visibility = View.GONE
            }

            if (mNegativeListener != null && !TextUtils.isEmpty(mNegativeName)) {
                tvDialogExplainNegativ?.visibility = View.VISIBLE
                tvDialogExplainNegativ?.text = mNegativeName
                tvDialogExplainNegativ?.setOnClickListener {
                    if (mNegativeListener != null) {
                        mNegativeListener?.onClick(mExplainDialog!!)
                    }
                }
            } else {
                tvDialogExplainNegativ?.visibility = View.GONE
            }

            // A dialog is shown only if it is not already showing. Calling show() again on a
            // visible dialog just updates its texts and listeners.
            if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                if (!mExplainDialog!!.isShowing) {
                    mExplainDialog?.show()
                }
            }

            // The same instance stays in mExplainDialog, so later builders from the same activity
            // modify this returned dialog.
            return mExplainDialog!!
        }

    }

    /**
     * 输入框Dialog
     */
    class BuildInputDailog(private val mActivity: Activity) {

        /**
         * 标题
         */
        private var mTitle = ""

        /**
         * 确定按钮名字
         */
        private var mPositiveName = ""

        /**
         * 取消按钮名字
         */
        private var mNegativeName = ""

        /**
         * 是否可取消
         */
        private var mCancel = true // 是否可取消

        /**
         * These listeners get the EditText itself, so they read the typed text at tap time.
         */
        private var mPositiveListener: OnInputDialogClickListener? = null
        private var mNegativeListener: OnInputDialogClickListener? = null

        /**
         * The string is resolved immediately from the activity's resources.
         */
        fun setTitle(resTitle: Int): BuildInputDailog {
            mTitle = mActivity.getString(resTitle)
            return this
        }

        fun setTitle(sTitle: String): BuildInputDailog {
            mTitle = sTitle
            return this
        }

        fun setPositiveButton(resPositive: Int, listener: OnInputDialogClickListener): BuildInputDailog {
            mPositiveName = mActivity.getString(resPositive)
            mPositiveListener = listener
            return this
        }

        fun setNegativeButton(resNegative: Int, listener: OnInputDialogClickListener): BuildInputDailog {
            mNegativeName = mActivity.getString(resNegative)
            mNegativeListener = listener
            return this
        }

        fun setCancelable(cancel: Boolean): BuildInputDailog {
            mCancel = cancel
            return this
        }

        /**
         * Nothing here sets the EditText's text. A reused dialog therefore still holds whatever
         * was typed during its previous showing.
         */
        fun show(): Dialog {
            if (mInputDialog == null) {
                mInputDialog = Dialog(mActivity, R.style.dialog)
                mInputDialog?.setContentView(R.layout.dialog_input)
                mInputDialog?.ownerActivity = mActivity
            } else if (mActivity != mInputDialog?.ownerActivity) {
                if (mInputDialog!!.isShowing) {
                    mInputDialog?.dismiss()
                }
                mInputDialog = Dialog(mActivity, R.style.dialog)
                mInputDialog?.setContentView(R.layout.dialog_input)
                mInputDialog?.ownerActivity = mActivity
            }

            // Reapplied on every show, defaulting to true.
            mInputDialog?.setCancelable(mCancel)

            // 设置输入框
            val etDialogInputContent = mInputDialog?.findViewById<EditText>(R.id.et_dialog_input_content)
            // 设置标题
            val tvDialogInputTitle = mInputDialog?.findViewById<TextView>(R.id.tv_dialog_input_title)
            // 设置按钮
            val tvDialogInputPositive = mInputDialog?.findViewById<TextView>(R.id.tv_dialog_input_positive) // 确定
            val tvDialogInputNegativ = mInputDialog?.findViewById<TextView>(R.id.tv_dialog_input_negativ) // 取消

            // An empty title leaves the existing title view text unchanged.
            if (!TextUtils.isEmpty(mTitle) && tvDialogInputTitle != null) {
                tvDialogInputTitle.text = mTitle
            }

            if (mPositiveListener != null && !TextUtils.isEmpty(mPositiveName)) {
                tvDialogInputPositive?.visibility = View.VISIBLE
                tvDialogInputPositive?.text = mPositiveName
                tvDialogInputPositive?.setOnClickListener {
                    if (mPositiveListener != null) {
                        // The EditText is looked up once per show(). The listener reads its
                        // current text when it is called.
                        mPositiveListener?.onClick(mInputDialog!!, etDialogInputContent!!)
                    }
                }
            } else {
                tvDialogInputPositive?.visibility = View.GONE
            }

            if (mNegativeListener != null && !TextUtils.isEmpty(mNegativeName)) {
                tvDialogInputNegativ?.visibility = View.VISIBLE
                tvDialogInputNegativ?.text = mNegativeName
                tvDialogInputNegativ?.setOnClickListener {
                    if (mNegativeListener != null) {
                        // The negative button also gets the EditText, so the listener can read or
                        // clear the input.
                        mNegativeListener?.onClick(mInputDialog!!, etDialogInputContent!!)
                    }
                }
            } else {
                tvDialogInputNegativ?.visibility = View.GONE
            }

            // Skipped for a finishing or destroyed activity. The configured dialog is returned
            // either way.
            if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                if (!mInputDialog!!.isShowing) {
                    mInputDialog?.show()
                }
            }

            // The returned instance is the shared one that later builders from this activity will
            // reuse.
            return mInputDialog!!
        }

    }


    /**
     * 单选列表Dialog
     */
    class BuildSingleDialog(private val mActivity: Activity, private val mData: List<String>) {

        /**
         * 标题
         */
        private var mTitle = ""

        /**
         * 确定按钮名字
         */
        private var mPositiveName = ""

        /**
         * 取消按钮名字
         */
        private var mNegativeName = ""

        /**
         * 是否可取消
         */
        private var mCancel = true // 是否可取消

        /**
         * Both receive the index that the adapter reports as selected at tap time.
         */
        private var mPositiveListener: OnSingleDialogClickListener? = null
        private var mNegativeListener: OnSingleDialogClickListener? = null

        /**
         * 默认选中的条目
         */
        private var mSelectItemPosition: Int = 0

        /**
         * Any int is stored without a range check. An index at or beyond the list size marks no
         * visible row, and getSelectPosition then returns -1 until the user taps a row.
         */
        fun setCheckItem(position: Int): BuildSingleDialog {
            mSelectItemPosition = position
            return this
        }

        /**
         * The title resource is resolved at call time. An empty title keeps the view's existing
         * text.
         */
        fun setTitle(resTitle: Int): BuildSingleDialog {
            mTitle = mActivity.getString(resTitle)
            return this
        }

        fun setTitle(sTitle: String): BuildSingleDialog {
            mTitle = sTitle
            return this
        }

        /**
         * The button is shown only when the resolved name is non-empty.
         */
        fun setPositiveButton(resPositive: Int, listener: OnSingleDialogClickListener): BuildSingleDialog {
            mPositiveName = mActivity.getString(resPositive)
            mPositiveListener = listener
            return this
        }

        fun setNegativeButton(resNegative: Int, listener: OnSingleDialogClickListener): BuildSingleDialog {
            mNegativeName = mActivity.getString(resNegative)
            mNegativeListener = listener
            return this
        }

        /**
         * Applied to the shared dialog on each show.
         */
        fun setCancelable(cancel: Boolean): BuildSingleDialog {
            mCancel = cancel
            return this
        }

        /**
         * Unlike the other builders' show(), this one returns nothing, so callers reach the dialog
         * only through listener arguments.
         */
        fun show() {
            if (mSingleDialog == null) {
                mSingleDialog = Dialog(mActivity, R.style.dialog)
                mSingleDialog?.setContentView(R.layout.dialog_single_select)
                mSingleDialog?.ownerActivity = mActivity
            } else if (mActivity != mSingleDialog?.ownerActivity) {
                if (mSingleDialog!!.isShowing) {
                    mSingleDialog?.dismiss()
                }
                mSingleDialog = Dialog(mActivity, R.style.dialog)
                mSingleDialog?.setContentView(R.layout.dialog_single_select)
                mSingleDialog?.ownerActivity = mActivity
            }

            mSingleDialog?.setCancelable(mCancel)
            // 设置数据
            val rvDialogSelectContent = mSingleDialog?.findViewById<RecyclerView>(R.id.rv_dialog_single_content)
            // 设置标题
            val tvDialogSelectTitle = mSingleDialog?.findViewById<TextView>(R.id.tv_dialog_single_title)
            // 设置按钮
            val tvDialogSelectPositive = mSingleDialog?.findViewById<TextView>(R.id.tv_dialog_single_positive) // 确定
            val tvDialogSelectNegativ = mSingleDialog?.findViewById<TextView>(R.id.tv_dialog_single_negativ) // 取消


            // The size of one row in pixels, used to fix the list's height.
            val itemHeight = mActivity.resources.getDimension(R.dimen.dp_44)
            // Up to five rows, the list is exactly as tall as its rows: 3 rows of 44dp give 132dp,
            // and an empty list gets height 0. Beyond five, 8 rows give 5 × 44 + 22 = 242dp, which
            // leaves the sixth row cut in half.
            if (mData.size <= 5) {
                val layoutParams = rvDialogSelectContent?.layoutParams
                layoutParams?.height = (itemHeight * mData.size).toInt()
                rvDialogSelectContent?.layoutParams = layoutParams
            } else {
                val layoutParams = rvDialogSelectContent?.layoutParams
                layoutParams?.height = (itemHeight * 5 + itemHeight / 2).toInt()
                rvDialogSelectContent?.layoutParams = layoutParams
            }

            // A new adapter is built on each show, so selection state from an earlier showing is
            // dropped. The list starts from mSelectItemPosition.
            val mSingleDialogAdapter = SingleDialogAdapter(mData)
            rvDialogSelectContent?.layoutManager = LinearLayoutManager(mActivity)
            rvDialogSelectContent?.adapter = mSingleDialogAdapter
            // A row tap moves the selection to that row. Confirmation happens only through the
            // buttons.
            mSingleDialogAdapter.setOnItemClickListener { adapter, v, position -> mSingleDialogAdapter.itemClickState(position) }
            // Runs on the fresh adapter, so this is the only marked row until the user taps.
            mSingleDialogAdapter.setSelectPosition(mSelectItemPosition)

            // An empty title keeps the text already in the view.
            if (!TextUtils.isEmpty(mTitle) && tvDialogSelectTitle != null) {
                tvDialogSelectTitle.text = mTitle
            }

            // The button is hidden unless both its name and listener are set.
            if (mPositiveListener != null && !TextUtils.isEmpty(mPositiveName)) {
                tvDialogSelectPositive?.visibility = View.VISIBLE
                tvDialogSelectPositive?.text = mPositiveName
                tvDialogSelectPositive?.setOnClickListener {
                    if (mPositiveListener != null) {
                        // The position passed is the lowest selected index at tap time, or -1 when
                        // none is selected.
                        mPositiveListener?.onClick(mSingleDialog!!, mSingleDialogAdapter.getSelectPosition())
                    }
                }
            } else {
                tvDialogSelectPositive?.visibility = View.GONE
            }

            if (mNegativeListener != null && !TextUtils.isEmpty(mNegativeName)) {
                tvDialogSelectNegativ?.visibility = View.VISIBLE
                tvDialogSelectNegativ?.text = mNegativeName
                tvDialogSelectNegativ?.setOnClickListener {
                    if (mNegativeListener != null) {
                        // The negative listener gets the current selection too, so it can tell
                        // which row was marked when the dialog was cancelled.
                        mNegativeListener?.onClick(mSingleDialog!!, mSingleDialogAdapter.getSelectPosition())
                    }
                }
            } else {
                tvDialogSelectNegativ?.visibility = View.GONE
            }

            // A finishing or destroyed activity skips show(). The list and buttons are still
            // bound.
            if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                if (!mSingleDialog!!.isShowing) {
                    mSingleDialog?.show()
                }
            }
        }
    }

    /**
     * [RecyclerView]适配器
     */
    internal class SingleDialogAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_single_select, data) {

        /**
         * Maps a row index to whether it is selected. Indices never stored read as false through
         * the default given to get().
         */
        private val selectData = SparseArray<Boolean>()

        /**
         * Binds the row text and reflects the selection through the ImageView's selected state.
         * The drawable can style that state.
         */
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.setText(R.id.tv_item_single_dialog, item)

            val ivItemSingleDialog = helper?.getView<ImageView>(R.id.iv_item_single_dialog)
            // Looks up by the holder's layout position, so the marker follows the row index rather
            // than the item string.
            ivItemSingleDialog?.isSelected = selectData.get(helper?.layoutPosition!!, false)
        }

        /**
         * 设置点击条目的状态
         * @param position 点击的位置
         */
        fun itemClickState(position: Int) {
            // Clears every selected entry within the adapter's data range first. After the put
            // below, exactly one row in range is marked. For example, with row 2 selected, tapping
            // row 4 sets entry 2 to false and entry 4 to true.
            for (i in 0 until mData.size) {
                val select = selectData.get(i, false)
                if (select) { // 若以前选中就取消掉
                    selectData.put(i, false)
                }
            }

            selectData.put(position, true)
            // Rebinding every row clears the old marker as well as drawing the new one.
            notifyDataSetChanged()
        }

        /**
         * 获取当前选中条目
         */
        fun getSelectPosition(): Int {
            // Scans in index order and returns the first selected row. It returns -1 when no row
            // in range is selected, including when an out-of-range index was stored.
            for (i in 0 until mData.size) {
                val select = selectData.get(i, false)
                if (select) {
                    return i
                }
            }
            return -1
        }

        /**
         * 设置选中条目
         */
        fun setSelectPosition(position: Int) {
            // Unlike itemClickState, this does not clear earlier entries. Calling it twice leaves
            // two rows marked, and getSelectPosition then reports the lower one.
            selectData.put(position, true)
            notifyDataSetChanged()
        }

    }

    /**
     * 单选Dialog的按钮点击事件
     */
    interface OnSingleDialogClickListener {
        /**
         * position is an index into the builder's data list, or -1 when no row is selected.
         */
        fun onClick(dialog: Dialog, position: Int)
    }

    /**
     * 输入框Dialog的按钮点击事件
     */
    interface OnInputDialogClickListener {
        /**
         * inputView is the dialog's EditText, passed instead of its text so the listener can read
         * it or change it.
         */
        fun onClick(dialog: Dialog, inputView: EditText)
    }

    /**
     * Shared by the warn and explain dialogs. It receives only the dialog whose button was tapped.
     */
    interface OnClickListener {
        fun onClick(dialog: Dialog)
    }
}
