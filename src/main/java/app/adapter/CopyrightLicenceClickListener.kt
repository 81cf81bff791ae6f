package app.adapter

import a.d.a.a.a.f_2
import android.view.View
import com.veldavo.smalltool.entity.CopyrightDescriptionEntity

class CopyrightLicenceClickListener(
    val owner: CopyrightAdapter,
    val entity: CopyrightDescriptionEntity,
    holder: f_2?
) :
    View.OnClickListener {
    /**
     * Does nothing when the adapter has no listener at click time.
     */
    override fun onClick(v: View?) {
        owner.listener?.onLicenceClick(entity.licenceUri)
    }

}
