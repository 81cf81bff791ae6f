/*
 * Shows a list of card entries from LitePal, filtered by a card type, with a toolbar picker to
 * change the type, a button to add a card and a long press to delete one. Both queries run
 * asynchronously. CardRollListCallback refills cards and redraws the adapter, and loadTypes
 * refills typeEntities and typeNames side by side. typeId drives the filter: 0 loads every card,
 * any other value loads only cards whose typeID column matches. It is set from saved preferences
 * at start, from the type dialog, or from the result of the add screen, and each change is
 * followed by loadCards.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CardRollAdapter
import app.dialogs.DialogHelper
import app.dialogs.PrefsHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCardRollEntity
import com.veldavo.smalltool.entity.DBCardRollTypeEntity
import com.veldavo.smalltool.utils.getNoDataView
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class CardRollActivity : BaseActivity() {

    /**
     * Current type filter. 0 means no filter, and loadCards then queries every card.
     */
    private var typeId: Long = 0
    /**
     * Index into typeNames that the type dialog shows as checked. Index 0 is the leading "全部"
     * entry, not a stored type.
     */
    private var selectedTypeIndex: Int = 0

    private lateinit var adapter: CardRollAdapter
    /**
     * Ties the add-card launch to its result in onActivityResult.
     */
    private val requestCode: Int = 101

    /**
     * Refilled in place by CardRollListCallback and handed to the adapter in initData. Delete
     * positions index straight into this list.
     */
    private val cards = ArrayList<DBCardRollEntity>()
    /**
     * Always one entry longer than typeEntities. Entry 0 is the leading entry, so names at index i
     * greater than 0 belong to typeEntities[i - 1].
     */
    private val typeNames = ArrayList<String>()
    private val typeEntities = ArrayList<DBCardRollTypeEntity>()

    private lateinit var recyclerView: RecyclerView

    private lateinit var addImage: ImageView

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_card_roll

    override fun initToolbar() {
        // The saved type is stored as "typeName-typeID"
        val saved = PrefsHelper.delegate?.getString("card_roll_key", "")
        // The saved value is used only when it is non-empty. The text after the last "-" is parsed
        // as the id and the text before it becomes the title, so "公交-地铁-3" gives the title
        // "公交-地铁" and typeId 3.
        if (!TextUtils.isEmpty(saved!!)) {
            typeId = saved.substringAfterLast("-").toLong()
            customTitle.setTitleText(saved.substringBeforeLast("-"))
        }
    }

    /**
     * Assigns customTitle, which initToolbar and initTitle both call into.
     */
    override fun initViews() {
        recyclerView = findViewById(R.id.rv_memo_card_roll)
        customTitle = findViewById(R.id.custom_title)
        addImage = findViewById(R.id.iv_memo_card_roll)
    }

    /**
     * Both loads are asynchronous, so the lists stay empty until their callbacks run.
     */
    override fun initListeners() {
        loadCards()
        loadTypes()
    }

    /**
     * Clears and refills typeEntities and typeNames in the same callback, which keeps the
     * offset-by-one mapping between them intact.
     */
    private fun loadTypes() {
        //获取类型
        LitePal.findAllAsync(DBCardRollTypeEntity::class.java)
            .listen(object : FindMultiCallback<DBCardRollTypeEntity>{
                override fun onFinish(all: MutableList<DBCardRollTypeEntity>) {
                    typeEntities.clear()
                    typeEntities.addAll(all)
                    typeNames.clear()
                    typeNames.add("全部")
                    all.forEach{
                        typeNames.add(it.typeName)
                    }
                }
            })
    }

    /**
     * Reads adapter, which is assigned in initData, so initData must have run before this or the
     * lateinit access throws.
     */
    override fun initTitle() {
        //Choose Card RollType
        customTitle.setOnMoreClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val builder: DialogHelper.ListDialogBuilder =
                    DialogHelper.ListDialogBuilder(
                        activity,
                        typeNames
                    )
                builder.title = "选择卡类型"
                builder.cancelable = false
                builder.selectedPosition = selectedTypeIndex
                builder.setNegativeButton(
                    R.string.btn_cancel,
                    DismissClickListener()
                )
                builder.setPositiveButton(
                    R.string.btn_confirm,
                    object :
                        DialogHelper.OnItemSelectListener {
                        override fun onItemSelected(dialog: Dialog, position: Int) {
                            dialog.dismiss()
                            selectedTypeIndex = position
                            // Position 0 clears the filter and restores the default title. Any
                            // other position is shifted down by one to skip the leading entry.
                            if (position == 0) {
                                typeId = 0
                                customTitle.setTitleText(getString(R.string.layout_card_roll))
                            } else {
                                // For example, position 2 picks typeEntities[1], and its ID
                                // becomes the new filter.
                                val typeEntity = typeEntities[position - 1]
                                typeId = typeEntity.ID
                                customTitle.setTitleText(typeEntity.typeName)
                            }
                            loadCards()
                        }
                    })
                builder.show()
            }
        })
        //Add CardRoll
        addImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                launchActivityForResult(
                    activity,
                    AddCardRollActivitiy::class.java,
                    requestCode
                )
            }
        })
        // The position captured here is used for both the database delete and the adapter removal,
        // so both refer to the same row.
        adapter.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(
                clickedAdapter: BaseQuickAdapter<*, *>?,
                v: View?,
                position: Int
            ): Boolean {
                val builder: DialogHelper.ConfirmDialogBuilder =
                    DialogHelper.ConfirmDialogBuilder(
                        activity
                    )
                builder.title = getString(R.string.confirm_delete_card)
                builder.setNegativeButton(
                    R.string.btn_cancel,
                    CancelDialogListener()
                )
                builder.setPositiveButton(
                    R.string.btn_delete,
                    object :
                        DialogHelper.OnDialogClickListener {
                        override fun onClick(dialog: Dialog) {
                            // Deletes the row from the database first, then removes it from the
                            // adapter at the same position.
                            cards[position].delete()
                            dialog.dismiss()
                            adapter.remove(position)
                        }
                    })
                builder.create()
                // Returning true consumes the long press.
                return true
            }
        }
    }

    /**
     * Creates the adapter over the shared cards list. The load callbacks and the listeners in
     * initTitle depend on it existing.
     */
    override fun initData() {
        adapter = CardRollAdapter(cards)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setEmptyView(getNoDataView(context))
    }

    /**
     * Mode 0 loads every card and mode 1 loads only cards of typeId. Both callbacks handle their
     * result the same way.
     */
    private fun loadCards() {
        if (typeId == 0L) {
            LitePal.findAllAsync(DBCardRollEntity::class.java).listen(CardRollListCallback(0, this))
        } else {
            // Matches the typeID column against the decimal text of typeId.
            LitePal.where("typeID=?",typeId.toString()).findAsync(DBCardRollEntity::class.java).listen(CardRollListCallback(1, this))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 添加卡券时可能新建了类型，重新读取
        if (requestCode == this.requestCode) {
            loadTypes()
        }
        if (RESULT_OK == resultCode) {
            if (requestCode == this.requestCode) {
                // A successful result without a typeName extra throws.
                val typeName = data?.getStringExtra("typeName") ?: throw NullPointerException()
                customTitle.setTitleText(typeName)
                // If the typeID extra is missing, the current typeId is kept as the default.
                typeId = data?.getLongExtra("typeID", typeId) ?: throw NullPointerException()
                loadCards()
            }
        }
    }

    /**
     * Holds the activity so it can replace cards and redraw the adapter once the query finishes.
     */
    private class CardRollListCallback(
        private val mode: Int,
        private val activity: CardRollActivity
    ) : FindMultiCallback<DBCardRollEntity> {

        override fun onFinish(cardList: MutableList<DBCardRollEntity>?) {
            when (mode) {
                0 -> {
                    activity.apply {
                        cards.clear()
                        // A null result list throws rather than leaving the old cards in place.
                        cards.addAll(cardList ?: throw NullPointerException())
                        adapter.notifyDataSetChanged()
                    }
                }
                1 -> {
                    activity.apply {
                        cards.clear()
                        cards.addAll(cardList ?: throw NullPointerException())
                        adapter.notifyDataSetChanged()
                    }
                }
                else -> {
                    // Any mode other than 0 or 1 throws.
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Only dismisses the dialog and ignores the position.
     */
    private class DismissClickListener() :
        DialogHelper.OnItemSelectListener {
        override fun onItemSelected(dialog: Dialog, position: Int) {
            dialog.dismiss()
        }
    }


    /**
     * Cancel button for the delete confirmation; it only closes the dialog.
     */
    private class CancelDialogListener : DialogHelper.OnDialogClickListener {
        override fun onClick(dialog: Dialog) {
            dialog.dismiss()
        }
    }
}
