/*
 * A view that is measured as a square using the width constraint for both sides. Its constructors
 * chain down to the three-argument AppCompat constructor with a null attribute set and zero
 * default style.
 */
package com.veldavo.androidfilemanage.custom

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class CustomSquareImageView : AppCompatImageView {

    constructor(context: Context) : this(context,null)

    // Height follows the width so the image stays square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, an exact width of 200px with any height spec gives a 200x200 view, because
        // the real height spec is dropped here.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
