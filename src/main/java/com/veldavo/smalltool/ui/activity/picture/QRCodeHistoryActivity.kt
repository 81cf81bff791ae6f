/*
 * Shows the stored QR code history records in a vertical list, and tapping one opens its image in
 * the picture preview. Records are loaded asynchronously from LitePal into the same list the
 * adapter was given, and the adapter is then told to redraw.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.QrCodeHistoryAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBQRCodeHistory
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class QRCodeHistoryActivity : BaseActivity() {

    lateinit var historyRecyclerView:RecyclerView
    lateinit var historyAdapter:QrCodeHistoryAdapter
    /**
     * The adapter holds this same list instance, so clearing and refilling it in place, then
     * calling notifyDataSetChanged, refreshes the rows without making a new adapter.
     */
    val histories = ArrayList<DBQRCodeHistory>()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_qrcode_history
    }

    override fun initToolbar() {

    }

    override fun initTitle() {

        // This needs historyAdapter to be assigned already by initData, because reading a lateinit
        // property before assignment throws.
        historyAdapter.setOnItemClickListener { _, _, position ->
            val histories = arrayListOf(histories[position].createPath)
            PicturePreviewActivity.start(activity,histories)
        }
    }

    override fun initViews() {
        historyRecyclerView = findViewById(R.id.rv_qr_code_history)
    }

    override fun initData() {
        historyAdapter = QrCodeHistoryAdapter(histories)
        historyRecyclerView.layoutManager = LinearLayoutManager(context)
        historyRecyclerView.adapter = historyAdapter
    }

    override fun initListeners() {
        // The query runs off the UI thread, and onFinish delivers every stored row or null.
        LitePal.findAllAsync(DBQRCodeHistory::class.java).listen(object : FindMultiCallback<DBQRCodeHistory> {
            override fun onFinish(list: MutableList<DBQRCodeHistory>?) {
                // A null or empty result leaves the list as it was, so an empty history never
                // clears rows already shown.
                if(list != null && list.size > 0){
                    histories.clear()
                    histories.addAll(list)
                    historyAdapter.notifyDataSetChanged()
                }
            }
        })
    }


}
