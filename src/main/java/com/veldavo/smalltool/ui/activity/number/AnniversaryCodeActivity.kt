/*
 * Screen that reads an amount and a percentage rate and shows the daily share of the yearly
 * amount, with a reset button. initViews binds the view fields, and initTitle hands this activity
 * to AnniversaryCodeClickListener, which reads and writes those fields directly.
 */
package com.veldavo.smalltool.ui.activity.number

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

class AnniversaryCodeActivity : BaseActivity() {

  override fun getLayoutId(savedInstanceState: Bundle?): Int =
    R.layout.activity_anniversary_code

  override fun initToolbar() {
  }

  override fun initViews() {
    moneyInput = findViewById(R.id.et_number_code_anniversary_money)
    anniversaryInput = findViewById(R.id.et_number_code_anniversary_anniversary)
    calculateButton = findViewById(R.id.tv_number_code_anniversary_code)
    resultView = findViewById(R.id.tv_number_code_anniversary_success)
    resetButton = findViewById(R.id.tv_number_code_anniversary_reset)
  }

  override fun initData() {
  }

  /**
   * Reads the lateinit fields, so initViews must have run first.
   */
  override fun initTitle() {
    // Kind 0 clears both inputs and the result; kind 1 validates and calculates.
    resetButton.setOnClickListener(AnniversaryCodeClickListener(0, this))
    calculateButton.setOnClickListener(AnniversaryCodeClickListener(1, this))
  }

  override fun initListeners() {
  }

  /**
   * Reading any of these before initViews assigns it throws.
   */
  lateinit var moneyInput: EditText
  lateinit var anniversaryInput: EditText
  lateinit var calculateButton: TextView
  lateinit var resultView: TextView
  lateinit var resetButton: TextView

  companion object {
    fun getMoneyInput(activity: AnniversaryCodeActivity): EditText {
      return activity.moneyInput
    }
  }
}
