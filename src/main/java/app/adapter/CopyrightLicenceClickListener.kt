package app.adapter

import com.chad.library.adapter.base.BaseViewHolder
import android.view.View
import com.veldavo.smalltool.entity.CopyrightDescriptionEntity

class CopyrightLicenceClickListener(
    val owner: CopyrightAdapter,
    val entity: CopyrightDescriptionEntity,
    holder: BaseViewHolder?
) :
    View.OnClickListener {
    /**
     * Does nothing when the adapter has no listener at click time.
     */
    override fun onClick(v: View?) {
        owner.listener?.onLicenceClick(entity.licenceUri)
    }

}
