package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.HistoryVersionEntity

/**
 * Shows each history version's name in the feedbackName view of item_history_version, the same
 * view and layout that FeedbackAdapter uses for feedback names.
 */
class VersionHistoryAdapter(data: MutableList<HistoryVersionEntity>) :
    BaseQuickAdapter<HistoryVersionEntity, BaseViewHolder>(R.layout.item_history_version, data) {
    override fun convert(helper: BaseViewHolder?, item: HistoryVersionEntity?) {
        helper?.setText(R.id.feedbackName, item?.versionName)
    }
}
