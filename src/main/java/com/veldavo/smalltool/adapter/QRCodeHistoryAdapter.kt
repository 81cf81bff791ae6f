/*
 * Lists QR code history, showing each entry's createContent text next to the image loaded from its
 * createPath.
 */
package com.veldavo.smalltool.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBQRCodeHistory
import com.veldavo.smalltool.utils.ImageLoadUtil
import java.io.File

class QRCodeHistoryAdapter(data: MutableList<DBQRCodeHistory>) :
        BaseQuickAdapter<DBQRCodeHistory, BaseViewHolder>(R.layout.item_qr_code_history, data) {
    override fun convert(helper: BaseViewHolder?, item: DBQRCodeHistory?) {
        helper?.setText(R.id.tv_item_history_qr_code, item?.createContent)
        val ivQrCode = helper?.getView<ImageView>(R.id.iv_item_history_qr_code)!!

        // createPath is wrapped in a File and forced non-null, so an entry without a path throws
        // during binding instead of showing an empty image.
        ImageLoadUtil.loadImage(mContext, File(item?.createPath!!), ivQrCode)
    }
}
