package app.adapter

import a.d.a.a.a.c_2
import a.d.a.a.a.f_2
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.SavePathEntity

class SavePathAdapter(data: MutableList<SavePathEntity>) :
    c_2<SavePathEntity, f_2>(R.layout.item_save_path, data) {
    /**
     * Title and info come straight from the entity, with no formatting or defaults.
     */
    override fun i(holder: f_2?, item: SavePathEntity?) {
        holder?.y(R.id.savePathItemTitle, item?.title)
        holder?.y(R.id.savePathItemInfo, item?.info)
    }
}
