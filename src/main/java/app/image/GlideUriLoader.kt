package app.image

import a.c.a.b
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import app.image2.ImageLoader

/**
 * Implements app.image2.ImageLoader, not app.image.ImageLoader, with the same body as
 * GlideImageLoader.loadUri.
 */
class GlideUriLoader : ImageLoader {
    override fun loadImage(context: Context, uri: Uri, imageView: ImageView) {
        val builder = b.d(context).m()
        builder.H = uri
        builder.K = true
        builder.u(imageView)
    }
}
