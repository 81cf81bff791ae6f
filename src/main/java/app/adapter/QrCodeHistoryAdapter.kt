package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import android.widget.ImageView
import app.dialogs.ImageLoader
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBQRCodeHistory
import java.io.File

class QrCodeHistoryAdapter(data: MutableList<DBQRCodeHistory>) :
    c_2<DBQRCodeHistory, f_2>(R.layout.item_qr_code_history, data) {
    override fun i(holder: f_2?, item: DBQRCodeHistory?) {
        holder?.y(R.id.qrCodeHistoryContent, item?.createContent)
        // Throws when the item or its createPath is null; the icon is loaded from that local file.
        ImageLoader.loadFile(
            r, File(item!!.createPath!!),
            holder!!.w<ImageView>(R.id.qrCodeHistoryIcon)!!
        )
    }
}
