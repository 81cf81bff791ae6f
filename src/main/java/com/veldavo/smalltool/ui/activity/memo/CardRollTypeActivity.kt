/*
 * Lists every stored card type and lets the user pick one or add a new one. The types are loaded
 * asynchronously into the list the adapter shows. Tapping a row returns that type's ID and name as
 * the activity result under the same keys that CardRollActivity.onActivityResult reads, then
 * finishes. The add button opens an input dialog that saves a trimmed, non-empty name and appends
 * it to the list.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CardRollTypeAdapter
import app.dialogs.DialogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCardRollTypeEntity
import com.veldavo.smalltool.utils.getNoDataView
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class CardRollTypeActivity : BaseActivity() {
    private lateinit var adapter: CardRollTypeAdapter
    /**
     * Shared with the adapter and replaced wholesale when the load finishes. Tap positions index
     * into it directly.
     */
    private val types =
        ArrayList<DBCardRollTypeEntity>()

    private lateinit var addTypeView: TextView
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_card_roll_type

    override fun initToolbar() {
    }

    override fun initViews() {
        addTypeView = findViewById(R.id.tv_card_roll_type_add)
        recyclerView = findViewById(R.id.rv_card_roll_type)
    }

    /**
     * Runs the load asynchronously; the callback touches adapter, so initData must have assigned
     * it by then.
     */
    override fun initListeners() {
        LitePal.findAllAsync(DBCardRollTypeEntity::class.java)
            .listen(object : FindMultiCallback<DBCardRollTypeEntity> {
                override fun onFinish(all: MutableList<DBCardRollTypeEntity>) {
                    types.clear()
                    types.addAll(all)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    override fun initData() {
        adapter = CardRollTypeAdapter(types)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getNoDataView(context))
    }

    /**
     * Sets a listener on adapter, so it needs initData to have run first.
     */
    override fun initTitle() {

        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                v: View?,
                position: Int
            ) {
                // The tapped position maps directly to types, since no extra entry precedes the
                // stored types.
                val type: DBCardRollTypeEntity = types[position]
                val intent = Intent()
                intent.putExtra("typeID", type.ID)
                intent.putExtra("typeName", type.typeName)
                // Sends RESULT_OK with the chosen type and closes, handing the choice back to the
                // caller.
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        addTypeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val builder: DialogHelper.InputDialogBuilder =
                    DialogHelper.InputDialogBuilder(
                        activity
                    )
                builder.title = "添加卡券类型"
                builder.cancelable = false
                builder.setPositiveButton(R.string.btn_confirm, object :
                    DialogHelper.OnInputConfirmListener {
                    override fun onInput(dialog: Dialog, input: EditText) {
                        val inputString = input.text.toString()
                        // Surrounding whitespace is dropped, so "  Bus " is stored as "Bus".
                        val newType = inputString.trim()
                        // A blank or all-space input saves nothing and leaves the dialog open.
                        if (!TextUtils.isEmpty(newType)) {
                            val typeEntity : DBCardRollTypeEntity = DBCardRollTypeEntity(newType)
                            // Saves to the database before appending, so the new entity shown in
                            // the list is the saved one.
                            typeEntity.save()
                            dialog.dismiss()
                            types.add(typeEntity)
                            // The new type was appended, so its position is the last index. For
                            // example, with 3 types before, the insert is reported at index 3.
                            adapter.notifyItemInserted(types.size - 1)
                        }
                    }
                })
                builder.setNegativeButton(
                    R.string.btn_cancel,
                    InputCancelListener()
                )
                builder.create()
            }
        })
    }

    /**
     * Uses the input-listener type for the cancel button but ignores the text and only closes the
     * dialog.
     */
    class InputCancelListener : DialogHelper.OnInputConfirmListener {
        override fun onInput(dialog: Dialog, input: EditText) {
            dialog.dismiss()
        }
    }
}
