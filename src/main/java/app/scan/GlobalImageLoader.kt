/*
 * Forwards each loadImage call to the ImageLoader stored in loader; while loader is null, the call
 * does nothing.
 */
package app.scan

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import app.image2.ImageLoader

object GlobalImageLoader : ImageLoader {
    @JvmField
    var loader: ImageLoader? = null

    override fun loadImage(context: Context, uri: Uri, imageView: ImageView) {
        loader?.loadImage(context, uri, imageView)
    }

}
