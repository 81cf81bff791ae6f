package app.adapter

import a.d.a.a.a.f_2
import android.view.View
import com.veldavo.smalltool.entity.CopyrightDescriptionEntity

class CopyrightNameClickListener(
    val owner: CopyrightAdapter,
    val entity: CopyrightDescriptionEntity,
    holder: f_2
) :
    View.OnClickListener {
    /**
     * Reads the adapter's listener at click time, so later assignments still apply.
     */
    override fun onClick(v: View?) {
        owner.listener?.onNameClick(entity.nameUri)
    }

}
