/*
 * Shows feedback entries as a plain list of feedbackName texts, reusing the version-history row
 * layout and its single text view for each row.
 */
package com.veldavo.smalltool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.FeedbackEntity

class FeedbackAdapter(data: MutableList<FeedbackEntity>) :
    BaseQuickAdapter<FeedbackEntity, BaseViewHolder>(R.layout.item_version_history, data) {
    override fun convert(helper: BaseViewHolder?, item: FeedbackEntity?) {
        helper?.setText(R.id.tv_item_version_history, item?.feedbackName)
    }
}
