/*
 * Declares how an image at a Uri is loaded into an ImageView.
 */
package app.image2

import android.content.Context
import android.net.Uri
import android.widget.ImageView

/**
 * 图片加载器
 */
interface ImageLoader {

    fun loadImage(context: Context, uri: Uri, imageView: ImageView)
}
