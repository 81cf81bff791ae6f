/*
 * Shows each feedback entry's name in the feedbackName view of item_history_version, the same row
 * layout that VersionHistoryAdapter fills with version names.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.FeedbackEntity

class FeedbackAdapter(data: MutableList<FeedbackEntity>) :
    BaseQuickAdapter<FeedbackEntity, BaseViewHolder>(R.layout.item_history_version, data) {
    override fun convert(helper: BaseViewHolder?, item: FeedbackEntity?) {
        helper?.setText(R.id.feedbackName, item?.feedbackName)
    }
}
