package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import app.dialogs.ToastHolder

import com.veldavo.smalltool.R

import java.math.BigDecimal
import java.math.RoundingMode

/** Handles the reset (kind 0) and calculate (kind 1) buttons of [AnniversaryCodeActivity]. */
class AnniversaryCodeClickListener(private val kind: Int, private val target: AnniversaryCodeActivity) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    when (kind) {
      0 -> {
        target.anniversaryInput.setText("")
        AnniversaryCodeActivity.getMoneyInput(target).setText("")
        target.resultView.text = ""
        AnniversaryCodeActivity.getMoneyInput(target).requestFocus()
      }
      1 -> {
        val anniversary = target.anniversaryInput.text.toString().trim()
        val money = AnniversaryCodeActivity.getMoneyInput(target).text.toString().trim()
        // Money is checked before rate, so when both are empty only the money toast is shown. Text
        // that is no number (a lone ".") counts as empty.
        if (TextUtils.isEmpty(money) || money.toBigDecimalOrNull() == null) {
          val context = target.context
          // a single shared toast is reused and only shown while the activity is alive
          if (ToastHolder.toast == null) {
            ToastHolder.toast =
              Toast.makeText(context, R.string.no_annual_money_valide_info_toast, Toast.LENGTH_SHORT)
          }
          // The shared toast may have been created with the other message, so its text is set on
          // every use.
          ToastHolder.toast?.setText(R.string.no_annual_money_valide_info_toast)
          if (context is Activity) {
            if (!context.isFinishing && !context.isDestroyed) {
              ToastHolder.toast?.show()
            }
          } else {
            ToastHolder.toast?.show()
          }
        } else if (TextUtils.isEmpty(anniversary) || anniversary.toBigDecimalOrNull() == null) {
          val context = target.context
          if (ToastHolder.toast == null) {
            ToastHolder.toast =
              Toast.makeText(context, R.string.no_bonus_rate_valide_info_toast, Toast.LENGTH_SHORT)
          }
          ToastHolder.toast?.setText(R.string.no_bonus_rate_valide_info_toast)
          if (context is Activity) {
            if (!context.isFinishing && !context.isDestroyed) {
              ToastHolder.toast?.show()
            }
          } else {
            ToastHolder.toast?.show()
          }
        } else {
          // Both inputs parse as decimals (checked above). Dividing by 100 always terminates, so the
          // unscaled divide is exact: "3.5" gives 0.035.
          val rate = BigDecimal(anniversary).divide(BigDecimal("100"))
          val rateText = rate.toString()
          // For example, 10000 × 0.035 = 350.000, which the next step turns into 0.96 per day.
          val yearMoney = BigDecimal(money).multiply(BigDecimal(rateText)).toString()
          // daily amount: yearly amount spread over 365 days, rounded to 2 decimals
          val dayMoney = BigDecimal(yearMoney).divide(BigDecimal("365"), 2, RoundingMode.HALF_UP).toString()
          val format = target.getString(R.string.layout_number_code_anniversary_success_format)
          val resultText = format.format(money, anniversary + "%", dayMoney)
          val spannable = SpannableString(resultText)
          // The spans depend on the format text containing "：", "元" and "的". This first span
          // runs from after the first colon through the first 元.
          val firstStart = resultText.indexOf("：", 0, false) + 1
          spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(target.context, R.color.text_blue)),
            firstStart,
            resultText.indexOf("元", 0, false) + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          )
          // This span runs from the colon found at least two characters past firstStart up to, but
          // not including, the first 的.
          spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(target.context, R.color.text_blue)),
            resultText.indexOf("：", firstStart + 2, false) + 1,
            resultText.indexOf("的", 0, false),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          )
          spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(target.context, R.color.text_blue)),
            resultText.lastIndexOf("：") + 1,
            resultText.lastIndexOf("元") + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          )
          target.resultView.text = spannable
        }
      }
      else -> throw NullPointerException()
    }
  }
}
