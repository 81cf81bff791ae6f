package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.FeedbackEntity

/**
 * Reuses the item_history_version layout, so it binds the same feedbackName view.
 */
class FeedbackAdapter(data: MutableList<FeedbackEntity>) :
    c_2<FeedbackEntity, f_2>(R.layout.item_history_version, data) {
    override fun i(helper: f_2?, item: FeedbackEntity?) {
        helper?.y(R.id.feedbackName, item?.feedbackName)
    }
}
