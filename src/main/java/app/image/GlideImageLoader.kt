/*
 * Implements ImageLoader by handing a URI, file or resource id to Glide, which loads it into the
 * given ImageView.
 */
package app.image

import com.bumptech.glide.Glide
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import java.io.File

/**
 * All three methods build the same way.
 */
class GlideImageLoader : ImageLoader {
    override fun loadUri(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).into(imageView)
    }

    override fun loadFile(context: Context, file: File?, imageView: ImageView) {
        Glide.with(context).load(file).into(imageView)
    }

    override fun loadResource(context: Context?, resourceId: Int, imageView: ImageView) {
        // The context must not be null here, though the interface allows it; null throws
        // NullPointerException.
        Glide.with(context!!).load(resourceId).into(imageView)
    }
}
