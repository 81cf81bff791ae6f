/*
 * Shows a selectable colour per row: its name as text, plus a CardView swatch tinted with the
 * entity's colour string.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.graphics.Color
import androidx.cardview.widget.CardView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.ColorSelectEntity

class ColorSelectAdapter(data: MutableList<ColorSelectEntity>) :
    BaseQuickAdapter<ColorSelectEntity, BaseViewHolder>(R.layout.item_color_select, data) {
    override fun convert(holder: BaseViewHolder?, item: ColorSelectEntity?) {
        holder?.setText(R.id.colorSelectName, item?.colorName)
        // Color.parseColor accepts strings such as "#FF0000" and throws on text it cannot parse,
        // so each color value must be in that form.
        holder?.getView<CardView>(R.id.colorSelectColor)
            ?.setCardBackgroundColor(Color.parseColor(item?.color))
    }
}
