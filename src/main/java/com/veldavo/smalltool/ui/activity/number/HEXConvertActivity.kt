/*
 * Converts a decimal integer typed by the user into base 2, 8 or 16 and shows it in a scrollable
 * result view. The radio group sets radix. The two buttons share one listener class whose kind
 * field chooses between copying and converting, and that listener reads the input and radix from
 * the owning activity at click time. BigInteger handles values of any length. Empty input shows a
 * toast through the shared ToastHolder instead.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import app.dialogs.ToastHolder

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

import com.veldavo.smalltool.utils.copyTextContent

import java.math.BigInteger

class HEXConvertActivity : BaseActivity() {
    lateinit var rgHexConvert: RadioGroup
    lateinit var etHexConvert: AppCompatEditText
    lateinit var tvHexConvert: AppCompatTextView
    lateinit var tvHexConvertConvert: AppCompatTextView
    lateinit var tvHexConvertCopy: AppCompatTextView

    /**
     * Target base for the next conversion. It defaults to 2, matching the first radio button
     * checked in initToolbar.
     */
    var radix = 2

    override fun getLayoutId(bundle: Bundle?) = R.layout.activity_hex_convert

    override fun initViews() {
        rgHexConvert = findViewById(R.id.rg_hex_convert)
        etHexConvert = findViewById(R.id.et_hex_convert)
        tvHexConvert = findViewById(R.id.tv_hex_convert)
        tvHexConvertConvert = findViewById(R.id.tv_hex_convert_convert)
        tvHexConvertCopy = findViewById(R.id.tv_hex_convert_copy)
    }

    override fun initListeners() {

    }

    override fun initToolbar() {
        rgHexConvert.check(R.id.rb_convert_kind1)

        tvHexConvert.movementMethod = ScrollingMovementMethod()
    }

    override fun initData() {
    }

    override fun initTitle() {
        // Both buttons get the same listener type, told apart only by kind.
        tvHexConvertCopy.setOnClickListener(ConvertClickListener(kind = 0, owner = this))
        tvHexConvertConvert.setOnClickListener(ConvertClickListener(kind = 1, owner = this))
        // Each checked button sets the radix used on the next convert tap; the result already
        // shown is not recomputed.
        rgHexConvert.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_convert_kind1 -> radix = 2
                R.id.rb_convert_kind2 -> radix = 8
                R.id.rb_convert_kind3 -> radix = 16
            }
        }
    }

    // kind 0 copies the result, kind 1 converts the decimal input to the chosen radix
    class ConvertClickListener(val kind: Int, val owner: HEXConvertActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            when (kind) {
                0 -> {
                    val context = owner.context
                    val result = owner.tvHexConvert
                    // The result view itself is passed to copyTextContent, not its text.
                    copyTextContent(context, result)
                }
                1 -> {
                    val input = owner.etHexConvert
                    // Trimmed so whitespace-only input counts as empty and surrounding spaces
                    // never reach the BigInteger parser.
                    val inputText = input.text.toString().trim()
                    if (inputText.isEmpty()) {
                        val context = owner.context
                        // The shared toast is created once and then only has its text replaced, so
                        // repeated taps reuse it.
                        if (ToastHolder.toast == null) {
                            ToastHolder.toast = Toast.makeText(context, R.string.convert_tip1, Toast.LENGTH_SHORT)
                        }
                        ToastHolder.toast?.setText(R.string.convert_tip1)
                        // a finishing or destroyed activity must not show the toast
                        if (context is Activity) {
                            if (!context.isFinishing && !context.isDestroyed) {
                                ToastHolder.toast?.show()
                            }
                        } else {
                            ToastHolder.toast?.show()
                        }
                    } else {
                        // BigInteger parses the text as base 10. toString(radix) writes it in
                        // lowercase digits with a leading minus for negatives: "255" with radix 16
                        // gives "ff", and "-10" with radix 2 gives "-1010".
                        val decimalToString = BigInteger(inputText).toString(owner.radix)
                        owner.tvHexConvert.text = decimalToString
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
