/*
 * Shows one feedback question-and-answer pair per item_feedback_content row, with the question and
 * the answer each in its own text view; rows come from the list passed in.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.FeedBackContentEntity

class FeedbackContentAdapter(data: MutableList<FeedBackContentEntity>) :
    BaseQuickAdapter<FeedBackContentEntity, BaseViewHolder>(R.layout.item_feedback_content, data) {
    override fun convert(holder: BaseViewHolder?, item: FeedBackContentEntity?) {
        holder?.setText(R.id.feedbackItemQuestion, item?.question)
        holder?.setText(R.id.feedbackItemAnswer, item?.answer)
    }
}
