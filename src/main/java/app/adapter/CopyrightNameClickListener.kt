package app.adapter

import com.chad.library.adapter.base.BaseViewHolder
import android.view.View
import com.veldavo.smalltool.entity.CopyrightDescriptionEntity

class CopyrightNameClickListener(
    val owner: CopyrightAdapter,
    val entity: CopyrightDescriptionEntity,
    holder: BaseViewHolder
) :
    View.OnClickListener {
    /**
     * Reads the adapter's listener at click time, so later assignments still apply.
     */
    override fun onClick(v: View?) {
        owner.listener?.onNameClick(entity.nameUri)
    }

}
