/*
 * Binds each home list entry's name and image resource into an item_home_list row.
 */
package app.adapter

import android.content.Context
import android.widget.ImageView
import app.dialogs.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.HomeListEntity

/**
 * Requires a non-null item and item.resources; the image is skipped, not failed, when
 * ImageLoader.delegate is null.
 */
class HomeListAdapter(data: MutableList<HomeListEntity>) : BaseQuickAdapter<HomeListEntity, BaseViewHolder>(R.layout.item_home_list,data) {

    override fun convert(helper: BaseViewHolder?, item: HomeListEntity?) {
        //设置名字
        helper!!.setText(R.id.tv_itemHomeList_name,item?.name)
        //设置图片
        val imageView = helper.getView<ImageView>(R.id.iv_position)
        val context: Context = mContext
        val resources = item!!.resources!!
        val view = imageView!!
        // Image loading goes through whatever loader is assigned to ImageLoader.delegate, which
        // receives the adapter's context, the resource and the target view.
        ImageLoader.delegate?.loadResource(context, resources, view)
    }

}
