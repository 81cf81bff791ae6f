/*
 * Stand-in for LargeImageView (com.shizhefei:LargeImageView, not served on
 * Maven Central): a view showing one big picture, set from a drawable resource or a Bitmap. Here an
 * AppCompatImageView (fit-centre unless the XML says otherwise; no tiled decoding, no zoom).
 */
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LargeImageView extends AppCompatImageView {

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the drawable resource. */
    public void setImage(int drawableResId) {
        setImageResource(drawableResId);
    }

    /** Shows the bitmap (null clears the view). */
    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
