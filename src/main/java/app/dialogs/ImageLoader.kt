/*
 * Lets adapters call one object for images, with the real image engine plugged in at runtime
 * through delegate. Until delegate is set, each load is skipped and the view keeps whatever it
 * last showed.
 */
package app.dialogs

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import app.image.ImageLoader as ImageEngine
import java.io.File

// Forwards every load request to the configured delegate, if any.
object ImageLoader : ImageEngine {
    var delegate: ImageEngine? = null
    override fun loadUri(context: Context, uri: Uri, view: ImageView) {
        delegate?.loadUri(context, uri, view)
    }

    override fun loadFile(context: Context, file: File?, view: ImageView) {
        delegate?.loadFile(context, file, view)
    }

    override fun loadResource(context: Context?, resId: Int, view: ImageView) {
        delegate?.loadResource(context, resId, view)
    }
}
