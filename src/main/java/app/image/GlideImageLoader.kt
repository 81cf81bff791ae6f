package app.image

import a.c.a.b
import a.c.a.n.d_2
import a.c.a.o.a_2
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import java.io.File

/**
 * All three methods build the same way. Only loadResource adds the extra a(...) step before u.
 */
class GlideImageLoader : ImageLoader {
    override fun loadUri(context: Context, uri: Uri, imageView: ImageView) {
        val builder = b.d(context).m()
        builder.H = uri
        builder.K = true
        builder.u(imageView)
    }

    override fun loadFile(context: Context, file: File?, imageView: ImageView) {
        val builder = b.d(context).m()
        // A null file is passed through as is.
        builder.H = file
        builder.K = true
        builder.u(imageView)
    }

    override fun loadResource(context: Context?, resourceId: Int, imageView: ImageView) {
        val builder = b.d(context).m()
        builder.H = resourceId
        builder.K = true
        builder.a(d_2()
                .l(a_2.c(builder.C))
            )
            .u(imageView)
    }
}
