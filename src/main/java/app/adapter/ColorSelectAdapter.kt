package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import android.graphics.Color
import androidx.cardview.widget.CardView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.ColorSelectEntity

class ColorSelectAdapter(data: MutableList<ColorSelectEntity>) :
    c_2<ColorSelectEntity, f_2>(R.layout.item_color_select, data) {
    override fun i(holder: f_2?, item: ColorSelectEntity?) {
        holder?.y(R.id.colorSelectName, item?.colorName)
        // Color.parseColor throws on a null or malformed string; it accepts forms like #RRGGBB and
        // #AARRGGBB.
        holder?.w<CardView>(R.id.colorSelectColor)
            ?.setCardBackgroundColor(Color.parseColor(item?.color))
    }
}
