package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCardRollTypeEntity

class CardRollTypeAdapter(data: MutableList<DBCardRollTypeEntity>) :
    c_2<DBCardRollTypeEntity, f_2>(R.layout.item_card_roll_type, data) {
    /**
     * A null item hands a null name on rather than skipping the row.
     */
    override fun i(holder: f_2?, item: DBCardRollTypeEntity?) {
        holder?.y(R.id.cardRollTypeName, item?.typeName)
    }
}
