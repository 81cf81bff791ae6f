/*
 * Binds a list of HistoryVersionEntity rows to the item_version_history layout, writing only each
 * entry's versionName into its single text view.
 */
package com.veldavo.smalltool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.HistoryVersionEntity

class VersionHistoryAdapter(data: List<HistoryVersionEntity>) : BaseQuickAdapter<HistoryVersionEntity, BaseViewHolder>(R.layout.item_version_history, data) {
    override fun convert(helper: BaseViewHolder?, item: HistoryVersionEntity?) {
        // Because of the null-safe calls, a null holder skips binding and a null item sets null
        // text.
        helper?.setText(R.id.tv_item_version_history, item?.versionName)
    }
}
