/*
 * Shows device info as a flat list of title and content rows, picking each row's layout from a
 * type-to-layout table filled in init. Removal keeps the expandable structure in step. An expanded
 * parent's visible children are removed first. The row is then dropped from its parent's sub items
 * before the base adapter removes it.
 */
package app.adapter

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DeviceInfoEntity

class DeviceInfoAdapter(data: MutableList<DeviceInfoEntity>) :
    BaseQuickAdapter<DeviceInfoEntity, BaseViewHolder>(0, data) {

    /**
     * Maps DeviceInfoEntity item types to layout ids and is read by onCreateDefViewHolder, so a
     * new row type needs an entry here.
     */
    private var viewTypes: SparseIntArray = SparseIntArray()


    init {
        viewTypes.put(DeviceInfoEntity.ITEM_TYPE_TITLE, R.layout.item_device_info_title)
        viewTypes.put(DeviceInfoEntity.ITEM_TYPE_CONTENT, R.layout.item_device_info_content)
    }

    override fun getDefItemViewType(position: Int): Int {
        val item: MultiItemEntity? = mData[position]
        //没有数据时返回默认类型
        return item?.itemType ?: -255
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        //未注册的类型返回 -404
        val layoutId = viewTypes.get(viewType, -404)
        // Inflates without attaching to the parent, because the RecyclerView attaches the holder's
        // view itself.
        val inflate: View = mLayoutInflater.inflate(layoutId, parent, false)
        return createBaseViewHolder(inflate)
    }

    override fun convert(helper: BaseViewHolder?, item: DeviceInfoEntity?) {
        // Only content rows get text here; title rows are left as inflated, and so is a row whose
        // item is null.
        if (DeviceInfoEntity.ITEM_TYPE_CONTENT == helper!!.itemViewType && item != null) {
            helper.setText(R.id.tv_device_info_title, item.title)
            helper.setText(R.id.tv_device_info_content, item.content)
        }
    }

    override fun remove(position: Int) {
        // A null list or an out-of-range position returns without changing anything.
        if (mData == null || position < 0 || position >= mData.size) return

        val item: MultiItemEntity? = mData[position]
        //展开的父项先移除它的子项
        if (item is IExpandable<*> &&
            item.isExpanded && !item.subItems.isNullOrEmpty()
        ) {
            // Each call removes the row just after the parent, so one call per sub item clears the
            // children in order, recursing into any child that is itself expanded.
            for (i in 0 until item.subItems.size) {
                remove(position + 1)
            }
        }

        var local: Int = -1
        if (item != null && !mData.isEmpty()){
            // Looks the row up again by equality; local stays -1 when the item is null.
            local = mData.indexOf(item)
        }else local = -1

        //查找该项所属的父项
        var isFund = false
        if (local != -1) {
            // A non-expandable row gets Integer.MAX_VALUE, so any expandable row above it with
            // level 0 or more counts as its parent.
            val parentPosition = if (item is IExpandable<*>) {
                item.level
            } else {
                Integer.MAX_VALUE
            }
            // Level -1 skips the parent search; level 0 keeps local at the row itself.
            if (parentPosition == -1) {
                //do nothing
            } else if (parentPosition == 0) {
                isFund = true
            } else {
                var i = local
                // Walks upward to the nearest expandable row with a lower level, e.g. a level 1
                // row at index 5 under a level 0 row at index 2 sets local to 2.
                while (i >= 0) {
                    val parent = mData[i]
                    if (parent is IExpandable<*> && parent.level >= 0 && parent.level < parentPosition) {
                        local = i
                        isFund = true
                        break
                    }
                    i--
                }
            }
        }
        if (!isFund) local = -1
        if (local >= 0) {
            //这里直接调用移除方法，上面已经判断了是否越界
            (mData[local] as IExpandable<Any>).subItems.remove(item)
        }

        // Runs after the parent link is cut, using the position passed in rather than the
        // recomputed local.
        super.remove(position)

    }


}
