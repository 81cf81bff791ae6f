/*
 * Shows a menu screen of twelve text entries, each leading to one text, number or conversion tool
 * screen. The layout supplies the views, and initViews binds each one to a lateinit field.
 * initListeners then gives every entry two handlers: a tap opens the tool's activity through
 * launchActivity, and a long press hands a CollectionLongClickListener the tool's activity class
 * and a label taken from string resources. The view fields are the only shared state, so initViews
 * has to run before initListeners, because reading a lateinit field before it is set throws
 * UninitializedPropertyAccessException.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import android.widget.TextView

import app.collection.CollectionLongClickListener
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.number.AnniversaryCodeActivity
import com.veldavo.smalltool.ui.activity.number.CallFindActivity
import com.veldavo.smalltool.ui.activity.number.CardIdFindActivity
import com.veldavo.smalltool.ui.activity.number.ChineseConvertPinyinActivity
import com.veldavo.smalltool.ui.activity.number.ChineseTraditionalConvertActivity
import com.veldavo.smalltool.ui.activity.number.HEXConvertActivity
import com.veldavo.smalltool.ui.activity.number.LetterConvertActivity
import com.veldavo.smalltool.ui.activity.number.MoneyConvertActivity
import com.veldavo.smalltool.ui.activity.number.SudukuActivity
import com.veldavo.smalltool.ui.activity.number.TextContentStatisticsActivity
import com.veldavo.smalltool.ui.activity.number.TextInvertedOrderActivity
import com.veldavo.smalltool.ui.activity.number.TextKeyFindActivity

/**
 * 编码转换Activity
 */
@Suppress("SpellCheckingInspection")
class NumberCodeActivity : BaseActivity() {

    /**
     * Returns the layout for this screen without looking at savedInstanceState, so the same layout
     * is used on first start and on recreation.
     */
    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_number_code

    /**
     * Left empty, so this screen sets up no toolbar of its own.
     */
    override fun initToolbar() {}

    /**
     * Binds each menu entry by its view ID. Every ID must exist in activity_number_code, because a
     * null result assigned to a non-null TextView field fails at once instead of later in
     * initListeners.
     */
    override fun initViews() {
        tvNumberCodeSevensDayAnniversary = findViewById(R.id.tv_number_code_sevens_day_anniversary)
        tvNumberCodeAmountMoneyConvert = findViewById(R.id.tv_number_code_amount_money_convert)
        tvNumberCodeTextContentStatistics = findViewById(R.id.tv_number_code_text_content_statistics)
        tvNumberCodeSuduku = findViewById(R.id.tv_number_code_suduku)
        tv_number_code_hex_convert = findViewById(R.id.tv_number_code_hex_convert)
        tv_number_card_id_find = findViewById(R.id.tv_number_card_id_find)
        tv_number_code_text_inverted_order = findViewById(R.id.tv_number_code_text_inverted_order)
        tv_number_letter_convert = findViewById(R.id.tv_number_letter_convert)
        tv_number_text_key_find = findViewById(R.id.tv_number_text_key_find)
        tv_number_call_find = findViewById(R.id.tv_number_call_find)
        tv_number_code_text_inverted_pinyin = findViewById(R.id.tv_number_code_text_inverted_pinyin)
        tv_number_code_text_inverted_traditional = findViewById(R.id.tv_number_code_text_inverted_traditional)
    }

    /**
     * Nothing to load, since every entry's target class is fixed in initListeners.
     */
    override fun initData() {}

    override fun initTitle() {}

    /**
     * Wires both gestures for all twelve entries, and each entry is paired with the same activity
     * class in its long-press handler and its tap handler. Adding or moving a tool therefore means
     * editing both blocks, initViews and the field list together.
     */
    override fun initListeners() {
        // Long click adds the tool to the collection
        tvNumberCodeSevensDayAnniversary.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                AnniversaryCodeActivity::class.java,
                getString(R.string.layout_evens_day_anniversary)
            )
        )
        // Each label is read with getString while the listener is built, so the listener receives
        // the resolved text rather than the resource ID.
        tvNumberCodeAmountMoneyConvert.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                MoneyConvertActivity::class.java,
                getString(R.string.layout_amount_of_money_convert)
            )
        )
        tvNumberCodeTextContentStatistics.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                TextContentStatisticsActivity::class.java,
                getString(R.string.layout_textcontext_statistics)
            )
        )
        tvNumberCodeSuduku.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                SudukuActivity::class.java,
                getString(R.string.layout_suduku)
            )
        )
        tv_number_card_id_find.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                CardIdFindActivity::class.java,
                getString(R.string.layout_card_id_find)
            )
        )
        tv_number_code_text_inverted_order.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                TextInvertedOrderActivity::class.java,
                getString(R.string.layout_text_content_inverted_order)
            )
        )
        tv_number_letter_convert.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                LetterConvertActivity::class.java,
                getString(R.string.layout_letter_convert)
            )
        )
        tv_number_text_key_find.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                TextKeyFindActivity::class.java,
                getString(R.string.layout_text_key_find)
            )
        )
        tv_number_code_text_inverted_pinyin.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                ChineseConvertPinyinActivity::class.java,
                getString(R.string.layout_chinese_convert_pinyin)
            )
        )
        tv_number_code_text_inverted_traditional.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                ChineseTraditionalConvertActivity::class.java,
                getString(R.string.layout_chinese_traditional)
            )
        )
        // The hex entry is bound in initViews between other entries, but its handlers sit apart
        // from them here; the position of a registration has no effect because each call targets
        // its own view.
        tv_number_code_hex_convert.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                HEXConvertActivity::class.java,
                getString(R.string.layout_hex_convert)
            )
        )
        tv_number_call_find.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                CallFindActivity::class.java,
                getString(R.string.layout_call_find)
            )
        )

        // Taps pass the host activity and the target class to launchActivity. The registration
        // order does not matter, because each view gets exactly one click listener.
        tv_number_call_find.setOnClickListener {
            launchActivity(activity, CallFindActivity::class.java)
        }
        tv_number_code_hex_convert.setOnClickListener {
            launchActivity(activity, HEXConvertActivity::class.java)
        }
        tv_number_code_text_inverted_traditional.setOnClickListener {
            launchActivity(activity, ChineseTraditionalConvertActivity::class.java)
        }
        tv_number_code_text_inverted_pinyin.setOnClickListener {
            launchActivity(activity, ChineseConvertPinyinActivity::class.java)
        }
        tv_number_text_key_find.setOnClickListener {
            launchActivity(activity, TextKeyFindActivity::class.java)
        }
        tv_number_letter_convert.setOnClickListener {
            launchActivity(activity, LetterConvertActivity::class.java)
        }
        tv_number_code_text_inverted_order.setOnClickListener {
            launchActivity(activity, TextInvertedOrderActivity::class.java)
        }
        tv_number_card_id_find.setOnClickListener {
            launchActivity(activity, CardIdFindActivity::class.java)
        }
        tvNumberCodeSevensDayAnniversary.setOnClickListener {
            launchActivity(activity, AnniversaryCodeActivity::class.java)
        }
        tvNumberCodeAmountMoneyConvert.setOnClickListener {
            launchActivity(activity, MoneyConvertActivity::class.java)
        }
        tvNumberCodeTextContentStatistics.setOnClickListener {
            launchActivity(activity, TextContentStatisticsActivity::class.java)
        }
        // Setting a click or long-click listener also marks the TextView as clickable or
        // long-clickable, so the layout needs no such attributes for these gestures to work.
        tvNumberCodeSuduku.setOnClickListener {
            launchActivity(activity, SudukuActivity::class.java)
        }
    }

    /**
     * Held after initViews so that initListeners can attach handlers; nothing else in this class
     * reads them.
     */
    lateinit var tvNumberCodeSevensDayAnniversary: TextView
    lateinit var tvNumberCodeAmountMoneyConvert: TextView
    lateinit var tvNumberCodeTextContentStatistics: TextView
    lateinit var tvNumberCodeSuduku: TextView
    lateinit var tv_number_card_id_find: TextView
    lateinit var tv_number_code_text_inverted_order: TextView
    lateinit var tv_number_letter_convert: TextView
    lateinit var tv_number_text_key_find: TextView
    lateinit var tv_number_code_text_inverted_pinyin: TextView
    lateinit var tv_number_code_text_inverted_traditional: TextView
    lateinit var tv_number_code_hex_convert: TextView
    lateinit var tv_number_call_find: TextView
}
