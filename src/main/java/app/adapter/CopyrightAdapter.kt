package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.widget.TextView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.CopyrightDescriptionEntity

class CopyrightAdapter(data: MutableList<CopyrightDescriptionEntity>) :
    BaseQuickAdapter<CopyrightDescriptionEntity, BaseViewHolder>(R.layout.item_copy_right, data) {

    /**
     * The click listeners read this when a tap happens, not when the row is bound, so it may be
     * set after binding; while it is null, taps do nothing.
     */
    var listener: CopyrightListener? = null

    override fun convert(holder: BaseViewHolder?, item: CopyrightDescriptionEntity?) {
        // A null item leaves the recycled row's old text and click handlers in place; a non-null
        // item needs a non-null holder.
        item?.let { entity ->
            val copyrightName = holder!!.getView<TextView>(R.id.copyrightName)
            val libraryLicence = holder.getView<TextView>(R.id.libraryLicence)
            copyrightName.text = entity.name
            libraryLicence.text = entity.licenceName
            holder.setText(R.id.modifyState, if (entity.isModify) "是" else "否")
            copyrightName.setOnClickListener(CopyrightNameClickListener(this, entity, holder))
            libraryLicence.setOnClickListener(CopyrightLicenceClickListener(this, entity, holder))

        }
    }

    interface CopyrightListener {
        fun onNameClick(uri: String)
        fun onLicenceClick(uri: String)
    }
}
