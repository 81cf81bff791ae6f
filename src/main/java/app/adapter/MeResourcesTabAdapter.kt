/*
 * Binds resource tabs, showing each entry's file name in color_blue when isTop is true and in
 * color_333 otherwise.
 */
package app.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.MeResourcesTabEntity

class MeResourcesTabAdapter(data: MutableList<MeResourcesTabEntity>):BaseQuickAdapter<MeResourcesTabEntity, BaseViewHolder>(R.layout.item_me_resources_tab,data) {
    override fun convert(helper: BaseViewHolder?, item: MeResourcesTabEntity?) {
        //设置tab的title
        helper!!.setText(R.id.tv_tab_item,item?.fileName)
        //设置tab字体颜色
        val color = if (item?.isTop!!) ContextCompat.getColor(mContext, R.color.color_blue) else ContextCompat.getColor(mContext, R.color.color_333)
        // The item and its isTop must be non-null or binding throws. The color is set on every
        // bind, so recycled rows do not keep an old highlight.
        helper.getView<TextView>(R.id.tv_tab_item).setTextColor(color)
    }
}
