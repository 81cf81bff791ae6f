/*
 * A single board cell: a padded FrameLayout holding one bold, centred text view that fills it and
 * shrinks its text uniformly to fit. Setting number rewrites the text, blank for 0, and picks a
 * background drawable for that value, and the board reads and writes tiles only through this
 * property.
 */
package com.veldavo.smalltool.custom

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import com.veldavo.smalltool.R

class CustomGameItemView constructor(context: Context, number: Int) : FrameLayout(context) {
    private lateinit var mTvNum: AppCompatTextView
    private lateinit var textLayoutParams: LayoutParams

    /**
     * The constructor argument goes straight into the backing field, so the setter, which needs
     * mTvNum, does not run until init assigns the value again.
     */
    var number = number
        set(value) {
            field = value
            if (field == 0)
            //0数字为空
                mTvNum.text = ""
            else
                mTvNum.text = "$field"

            // 0 and the powers of two up to 2048 each have their own drawable; any other value,
            // such as 4096, falls to text_shape_beyond.
            when (field) {
                0 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_0)
                }
                2 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_2)
                }
                4 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_4)
                }
                8 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_8)
                }
                16 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_16)
                }
                32 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_32)
                }
                64 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_64)
                }
                128 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_128)
                }
                256 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_256)
                }
                512 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_512)
                }
                1024 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_1024)
                }
                2048 -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_2048)
                }
                else -> {
                    mTvNum.setBackgroundResource(R.drawable.text_shape_beyond)
                }
            }
        }

    /**
     * Exposes the inner text view so the board can run the spawn animation on it.
     */
    fun getItemView() = mTvNum

    init {
        // The frame's padding leaves a gap around the text view's background, which separates
        // neighbouring tiles.
        setPadding(
            context.resources.getDimension(R.dimen.item_padding).toInt(),
            context.resources.getDimension(R.dimen.item_padding).toInt(),
            context.resources.getDimension(R.dimen.item_padding).toInt(),
            context.resources.getDimension(R.dimen.item_padding).toInt()
        )
        // mTvNum must exist before the self-assignment below, because the setter writes its text
        // and background.
        mTvNum = AppCompatTextView(context)
        this.number = this.number
        mTvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.textSize))
        mTvNum.setPadding(
            context.resources.getDimension(R.dimen.textPadding).toInt(),
            context.resources.getDimension(R.dimen.textPadding).toInt(),
            context.resources.getDimension(R.dimen.textPadding).toInt(),
            context.resources.getDimension(R.dimen.textPadding).toInt()
        )

        //TextView自适应大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mTvNum.setAutoSizeTextTypeWithDefaults(AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        } else {
            mTvNum.setAutoSizeTextTypeWithDefaults(
                AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM
            )    //API<27自适应大小
        }
        // Autosize runs between autoSizeMinTextSize and textSize, both converted to pixels, in
        // 1-pixel steps, so textSize is both the starting size and the upper bound.
        val autoSizeMinT: Int = context.resources.getDimension(R.dimen.autoSizeMinTextSize).toInt()
        val autoSizeMaxT: Int = context.resources.getDimension(R.dimen.textSize).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mTvNum.setAutoSizeTextTypeUniformWithConfiguration(
                autoSizeMinT, autoSizeMaxT, 1, TypedValue.COMPLEX_UNIT_PX
            )
        } else {
            mTvNum.setAutoSizeTextTypeUniformWithConfiguration(
                autoSizeMinT, autoSizeMaxT, 1, TypedValue.COMPLEX_UNIT_PX
            )    //API<27自适应大小
        }
        // Bold is drawn through the paint rather than by a bold typeface.
        mTvNum.paint.isFakeBoldText = true
        mTvNum.gravity = Gravity.CENTER
        textLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        addView(mTvNum, textLayoutParams)
    }
}
