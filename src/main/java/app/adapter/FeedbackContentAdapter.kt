package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.FeedBackContentEntity

class FeedbackContentAdapter(data: MutableList<FeedBackContentEntity>) :
    c_2<FeedBackContentEntity, f_2>(R.layout.item_feedback_content, data) {
    /**
     * Question and answer fill separate views; both pass null on when item is null.
     */
    override fun i(holder: f_2?, item: FeedBackContentEntity?) {
        holder?.y(R.id.feedbackItemQuestion, item?.question)
        holder?.y(R.id.feedbackItemAnswer, item?.answer)
    }
}
