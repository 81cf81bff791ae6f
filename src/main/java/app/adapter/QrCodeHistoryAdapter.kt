/*
 * Lists generated QR codes, showing each one's content text beside an icon loaded from the image
 * file saved when it was created.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.widget.ImageView
import app.dialogs.ImageLoader
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBQRCodeHistory
import java.io.File

class QrCodeHistoryAdapter(data: MutableList<DBQRCodeHistory>) :
    BaseQuickAdapter<DBQRCodeHistory, BaseViewHolder>(R.layout.item_qr_code_history, data) {
    override fun convert(holder: BaseViewHolder?, item: DBQRCodeHistory?) {
        holder?.setText(R.id.qrCodeHistoryContent, item?.createContent)
        // item and its createPath must be non-null, or this throws NullPointerException. Loading
        // goes through ImageLoader, which leaves the icon unchanged while no delegate is set.
        ImageLoader.loadFile(
            mContext, File(item!!.createPath!!),
            holder!!.getView<ImageView>(R.id.qrCodeHistoryIcon)!!
        )
    }
}
