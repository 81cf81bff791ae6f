package app.adapter

import a.d.a.a.a.a_2
import a.d.a.a.a.f_2
import android.net.Uri
import app.dialogs.ImageLoader
import com.veldavo.smalltool.R
import com.veldavo.smalltool.custom.CustomSquareImageView

class SquareImageAdapter(data: MutableList<Uri>) :
    a_2<Uri, f_2>(R.layout.item_square_image, data) {
    /**
     * A null item, holder or square image view throws instead of skipping the row.
     */
    override fun i(holder: f_2?, item: Uri?) {
        ImageLoader.loadUri(
            r,
            item!!,
            holder!!.w<CustomSquareImageView>(R.id.squareImageView)!!
        )
    }
}
