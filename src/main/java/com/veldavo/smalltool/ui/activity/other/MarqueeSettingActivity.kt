/*
 * Collects the marquee text, a colour mode and a scroll speed, then starts MarqueeActivity with a
 * Bundle whose keys match the ones that activity reads. scrollSpeed is shared state: the radio
 * listener writes it and the start button reads it. The text is saved to PrefsHelper under
 * "marquee" on each start and restored into the input in initListeners, so the last message
 * reappears the next time this screen opens.
 */
package com.veldavo.smalltool.ui.activity.other

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import app.dialogs.PrefsHelper
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.custom.CustomMarqueeView

class MarqueeSettingActivity : BaseActivity() {

    lateinit var startButton: TextView
    lateinit var contentInput: EditText
    lateinit var modelSwitch: SwitchCompat
    lateinit var speedGroup: RadioGroup

    /**
     * Starts at NormalSpeed to match the button checked in initToolbar, so the value is right even
     * if that check fires before the listener exists.
     */
    var scrollSpeed = CustomMarqueeView.NormalSpeed

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_marquee_setting
    }

    override fun initToolbar() {
        speedGroup.check(R.id.rbtn_speed_normal)
    }

    override fun initViews() {
        startButton = findViewById(R.id.tv_marquee_setting_start)
        contentInput = findViewById(R.id.et_marquee_setting_content)
        modelSwitch = findViewById(R.id.switch_marquee_setting_model)
        speedGroup = findViewById(R.id.rg_commemoration_speed)
    }

    override fun initTitle() {
        // An id outside these three leaves scrollSpeed unchanged.
        speedGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rbtn_speed_slow -> {
                    scrollSpeed = CustomMarqueeView.SlowSpeed
                }
                R.id.rbtn_speed_normal -> {
                    scrollSpeed = CustomMarqueeView.NormalSpeed
                }
                R.id.rbtn_speed_fast -> {
                    scrollSpeed = CustomMarqueeView.FastSpeed
                }
            }
        }

        startButton.setOnClickListener {
            // Trimmed first, so input made only of spaces counts as empty; the trimmed text is
            // what gets saved and sent.
            val content = contentInput.text.toString().trim()
            val checked = modelSwitch.isChecked
            if (TextUtils.isEmpty(content)) {
                // 复用同一个Toast，页面正在关闭时不显示
                val toastContext = context
                // One Toast is kept in ToastHolder and created only on first use; later clicks
                // just reset its text instead of stacking new toasts.
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(toastContext, R.string.marquee_content_null, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.marquee_content_null)
                // When the context is an Activity, the toast is shown only while it is neither
                // finishing nor destroyed; any other context shows it directly.
                if (toastContext is Activity) {
                    if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
                return@setOnClickListener
            }
            var textColor = Color.BLACK
            var backgroundColor = Color.WHITE

            // The switch turns the default black-on-white into white-on-black.
            if (checked) {
                textColor = Color.WHITE
                backgroundColor = Color.BLACK
            }
            // The text is saved before launch; if the delegate is null nothing is stored.
            PrefsHelper.delegate?.putString("marquee", content)
            val bundle = Bundle()
            bundle.putInt("textColor", textColor)
            bundle.putInt("backgroundColor", backgroundColor)
            bundle.putString("content", content)
            bundle.putInt("scrollSpeed", scrollSpeed)


            val intent = Intent(activity, MarqueeActivity::class.java)
            intent.putExtra(bundleKey, bundle)
            startActivity(intent)
        }
    }

    override fun initData() {}

    override fun initListeners() {
        val content = PrefsHelper.delegate?.getString("marquee", "")
        // Fills the input with the saved text, or an empty string when nothing was saved.
        contentInput.setText(content!!)
    }
}
