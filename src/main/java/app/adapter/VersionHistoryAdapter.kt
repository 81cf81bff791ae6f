package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.HistoryVersionEntity

class VersionHistoryAdapter(data: MutableList<HistoryVersionEntity>) :
    c_2<HistoryVersionEntity, f_2>(R.layout.item_history_version, data) {
    /**
     * Binds the feedbackName view of item_history_version, the same layout FeedbackAdapter uses.
     */
    override fun i(helper: f_2?, item: HistoryVersionEntity?) {
        helper?.y(R.id.feedbackName, item?.versionName)
    }
}
