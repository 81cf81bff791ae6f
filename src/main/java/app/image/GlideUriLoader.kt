/*
 * Loads a URI into an ImageView through Glide, implementing the single-method ImageLoader from
 * app.image2, not this package's.
 */
package app.image

import com.bumptech.glide.Glide
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import app.image2.ImageLoader

class GlideUriLoader : ImageLoader {
    override fun loadImage(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).into(imageView)
    }
}
