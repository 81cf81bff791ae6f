/*
 * Builds groups of random strings from the checked character sets (lowercase, uppercase, digits)
 * and shows them in one scrollable text view with a copy button. Two seek bars set the length of
 * each string and the number of groups. Their listeners push any value below 1 back to 1 and show
 * a toast through the shared ToastHolder. A click on start pools the checked sets, shuffles the
 * pool and takes the first charLength characters of each shuffle, skipping repeats until the group
 * count or the limit of distinct strings is reached. initToolbar and initTitle use the views found
 * in initViews, so those fields must be bound before either runs.
 */
package com.veldavo.smalltool.ui.activity.other

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.dialogs.ToastHolder
import com.google.android.material.checkbox.MaterialCheckBox
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.utils.copyTextContent

class CreateRandomCharActivity : BaseActivity(){

    /**复制按钮*/
    private lateinit var copyButton : TextView

    /**开始按钮*/
    private lateinit var startButton : TextView

    /**长度*/
    private lateinit var lengthText : TextView

    /**结果显示*/
    private lateinit var resultText : TextView

    /**结果组数*/
    private lateinit var groupNumText: TextView

    /**小写*/
    private lateinit var lowerCheckBox : MaterialCheckBox

    /**大写*/
    private lateinit var upperCheckBox : MaterialCheckBox

    /**数字*/
    private lateinit var digitCheckBox : MaterialCheckBox

    /**长度seekBar*/
    private lateinit var lengthSeekBar : SeekBar

    /**组数seekBar*/
    private lateinit var groupNumSeekBar : SeekBar

    /**生产字符的个数*/
    private var charLength = 5

    /**生成的组数*/
    private var groupCount = 10

    /**a-z*/
    private val lowerChars = listOf('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l',
        'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z')

    /**A-Z*/
    private val upperChars = listOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
        'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')

    /**0-9*/
    private val digitChars = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_rand_char

    override fun initViews() {
        copyButton = findViewById(R.id.tv_create_random_copy)
        lengthText = findViewById(R.id.tv_create_random_length)
        startButton = findViewById(R.id.tv_create_random_start)
        resultText = findViewById(R.id.tv_create_random_result)
        lowerCheckBox = findViewById(R.id.checkbox_crate_random_1)
        upperCheckBox = findViewById(R.id.checkbox_crate_random_2)
        digitCheckBox = findViewById(R.id.checkbox_crate_random_3)
        groupNumText = findViewById(R.id.tv_create_random_num)
        lengthSeekBar = findViewById(R.id.sk_random)
        groupNumSeekBar = findViewById(R.id.sk_random_num)
    }

    override fun initData() {
    }

    /**
     * Ticking uppercase by default means a press on start with no other change still has a
     * non-empty pool of 26 letters.
     */
    override fun initToolbar() {
        resultText.movementMethod = ScrollingMovementMethod()

        upperCheckBox.isChecked = true
    }

    override fun initListeners() {
    }

    override fun initTitle() {
        /**长度拖拽监听*/
        lengthSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The raw progress is stored first; a value of 0 is then overwritten with 1 by the
                // branch below, so charLength ends at 1 or more.
                charLength = progress
                lengthText.text = "每组字符数->$progress"
                if(progress < 1){
                    val toastContext = context
                    // A single toast in ToastHolder is reused and only its text is replaced, so
                    // repeated drags to 0 update one toast instead of queueing several.
                    if (ToastHolder.toast == null) {
                        ToastHolder.toast = Toast.makeText(toastContext, "生成字符长度至少为1", Toast.LENGTH_SHORT)
                    }
                    ToastHolder.toast?.setText("生成字符长度至少为1")
                    /**页面已关闭时不再显示*/
                    if (toastContext is Activity) {
                        if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                            ToastHolder.toast?.show()
                        }
                    } else {
                        ToastHolder.toast?.show()
                    }
                    // Setting the progress calls onProgressChanged again with 1, which passes the
                    // check and sets the same values as the next two lines.
                    seekBar?.progress = 1
                    charLength = 1
                    lengthText.text = "每组字符数->1"
                }
            }

        })

        /**组数拖拽监听*/
        groupNumSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Follows the same rule as the length bar: 0 is stored for a moment and then
                // replaced with 1.
                groupCount = progress
                groupNumText.text = "生成组数->$progress"

                if(progress < 1){
                    val toastContext = context
                    if (ToastHolder.toast == null) {
                        ToastHolder.toast = Toast.makeText(toastContext, "组数至少为1", Toast.LENGTH_SHORT)
                    }
                    ToastHolder.toast?.setText("组数至少为1")
                    /**页面已关闭时不再显示*/
                    if (toastContext is Activity) {
                        if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                            ToastHolder.toast?.show()
                        }
                    } else {
                        ToastHolder.toast?.show()
                    }
                    seekBar?.progress = 1
                    groupCount = 1
                    groupNumText.text = "生成组数->1"
                }
            }

        })


        /**点击生成随机字符*/
        startButton.setOnClickListener {
            /**存放字符*/
            val chars = ArrayList<Char>()

            // The pool is rebuilt on every click from the boxes ticked at that moment, so list
            // order shifts with each shuffle but the contents stay fixed.
            if(lowerCheckBox.isChecked){
                chars.addAll(lowerChars)
            }

            if(upperCheckBox.isChecked){
                chars.addAll(upperChars)
            }

            if(digitCheckBox.isChecked){
                chars.addAll(digitChars)
            }

            // With no box ticked nothing is generated and the previous result stays on screen.
            if(chars.size > 0){
                /**存放生成的组*/
                val results = ArrayList<String>()

                /**池中字符能排出的不同字符串有限（如只选数字、长度为1时只有10个），组数最多取这么多*/
                val maxCount = (0 until charLength).fold(1L) { acc, k -> acc * (chars.size - k) }
                /**生成随机字符串*/
                while(results.size < minOf(groupCount.toLong(), maxCount)){
                    /**打乱集合*/
                    chars.shuffle()

                    // Each string is the first charLength characters of a fresh shuffle, so no
                    // character repeats inside one string. That is why the limit is n·(n−1)·…:
                    // with digits only and length 2, it is 10·9 = 90, so a group count of 100
                    // stops at 90. If the length is larger than the pool, a factor of 0 makes the
                    // limit 0, the loop never runs, and the result is cleared.
                    val buffer = StringBuilder()
                    for (j in 0 until charLength) {
                        buffer.append(chars[j])
                    }

                    /**防止随机字符串重复*/
                    if(!results.contains(buffer.toString())){
                        // Duplicates are dropped and the loop draws again, so close to the limit
                        // it may take many shuffles to find the last unused strings.
                        results.add(buffer.toString())
                    }
                }

                // Each string is wrapped in 《 》 with no other separator, giving text such as
                // 《aB3》《x9Q》.
                val result =  StringBuffer()
                results.forEach {
                    result.append("《$it》")
                }

                /**显示*/
                resultText.text = result.toString()
            }
        }

        /**复制*/
        copyButton.setOnClickListener {
            // The copy takes whatever the result view currently shows, including an empty result.
            copyTextContent(context, resultText)
        }
    }
}
