package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBCardRollEntity

class CardRollAdapter(data: MutableList<DBCardRollEntity>) :
    c_2<DBCardRollEntity, f_2>(R.layout.item_card_roll, data) {
    override fun i(holder: f_2?, item: DBCardRollEntity?) {
        holder?.y(R.id.cardInfo, item?.info)
        // A null number or extra is still handed to String.format, which writes null for a null
        // argument.
        holder?.y(
            R.id.cardNumber,
            String.format(r.getString(R.string.card_number_d), item?.number)
        )
        holder?.y(
            R.id.cardExtra,
            String.format(r.getString(R.string.card_extra_d), item?.extra)
        )
    }
}
