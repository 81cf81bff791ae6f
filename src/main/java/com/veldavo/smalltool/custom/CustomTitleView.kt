/*
 * Inflates a shared title bar layout into this RelativeLayout and fills its back icon, title text
 * and optional more icon from XML attributes. All three constructors lead into the primary one, so
 * the init block runs once per instance. It inflates the layout, looks up the three child views,
 * reads the styled attributes, then applies them. Callers can later replace the title or attach a
 * click handler to the more icon.
 */
package com.veldavo.smalltool.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.veldavo.smalltool.R

/**
 *
 * 方便各处统一使用的标题布局
 *
 */
class CustomTitleView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr, 0) {

    private var titleText: String? = ""
    private lateinit var backImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var moreImageView: ImageView
    private var backDrawable: Drawable? = null
    private var moreDrawable: Drawable? = null
    private var showMore = false
    private var backgroundColor: Int? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * View初始化
     */
    init {

        //得到Layout
        LayoutInflater.from(context).inflate(R.layout.custom_title_view, this)

        // These lookups must come after the inflate call, because the child views exist only once
        // the layout is attached to this view.
        backImageView = findViewById(R.id.iv_custom_base_title_back)
        titleTextView = findViewById(R.id.tv_custom_base_title_text)
        moreImageView = findViewById(R.id.iv_custom_base_title_more)


        //从属性集合中获取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleView )

        titleText = typedArray.getString(R.styleable.CustomTitleView_title)
        backDrawable =
            typedArray.getDrawable(R.styleable.CustomTitleView_backDrawable)
        moreDrawable =
            typedArray.getDrawable(R.styleable.CustomTitleView_moreDrawable)
        showMore = typedArray.getBoolean(R.styleable.CustomTitleView_showMore,false)
        // When the attribute is absent, the colour falls back to the transparent colour resource,
        // so this value is never null and the later !! holds.
        backgroundColor = typedArray.getColor(R.styleable.CustomTitleView_backgroundColor,
            ContextCompat.getColor(context, R.color.colorTransparent))

        // Recycle only after every attribute has been read, since the array must not be used after
        // this.
        typedArray.recycle()

        //初始化控件值
        setBackgroundColor(backgroundColor!!)
        backDrawable?.let { backImageView.setImageDrawable(it) }
        moreDrawable?.let { moreImageView.setImageDrawable(it) }
        titleTextView.text = titleText
        if (showMore) {
            moreImageView.visibility = VISIBLE
        } else {
            // INVISIBLE still reserves the icon's space in the layout, unlike GONE.
            moreImageView.visibility = INVISIBLE
        }
    }

    /**
     * 设置moreImageView的点击事件
     */
    fun setOnMoreClickListener(listener :View.OnClickListener) {
        moreImageView.setOnClickListener(listener)
    }

    /**
     * 设置标题
     */
    fun setTitleText(title :String) {
        titleTextView.text = title
    }

}
