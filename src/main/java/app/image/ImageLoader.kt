/*
 * Contract for loading an image into an ImageView from a URI, a file or a resource id;
 * GlideImageLoader implements it.
 */
package app.image

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import java.io.File

interface ImageLoader {
    fun loadUri(context: Context, uri: Uri, imageView: ImageView)
    fun loadFile(context: Context, file: File?, imageView: ImageView)
    fun loadResource(context: Context?, resourceId: Int, imageView: ImageView)
}
