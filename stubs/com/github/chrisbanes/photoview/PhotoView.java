/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served on
 * Maven Central): the picture preview view. This app only inflates it from XML and loads a picture
 * into it as into an ImageView, so it is an AppCompatImageView (fit-centre unless the XML says
 * otherwise; no pinch zoom).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
