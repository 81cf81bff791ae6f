package app.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.net.Uri
import app.dialogs.ImageLoader
import com.veldavo.smalltool.R
import com.veldavo.androidfilemanage.custom.CustomSquareImageView

/**
 * Shows image URIs as square thumbnails in an adapter whose base class supports reordering by
 * drag. item and holder must be non-null, or binding throws NullPointerException.
 */
class SquareImageAdapter(data: MutableList<Uri>) :
    BaseItemDraggableAdapter<Uri, BaseViewHolder>(R.layout.item_square_image, data) {
    override fun convert(holder: BaseViewHolder?, item: Uri?) {
        ImageLoader.loadUri(
            mContext,
            item!!,
            holder!!.getView<CustomSquareImageView>(R.id.squareImageView)!!
        )
    }
}
