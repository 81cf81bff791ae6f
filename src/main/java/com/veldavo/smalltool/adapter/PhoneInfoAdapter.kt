/*
 * Shows device information as a list with two kinds of rows, where each DeviceInfoEntity's item
 * type selects either a title divider layout or a title-and-content layout.
 */
package com.veldavo.smalltool.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DeviceInfoEntity

class PhoneInfoAdapter(data: MutableList<DeviceInfoEntity>) :
    BaseMultiItemQuickAdapter<DeviceInfoEntity, BaseViewHolder>(data) {
    /**
     * Maps each item type to its layout, so the base adapter can inflate the right view for a row
     * before convert runs.
     */
    init {
        addItemType(DeviceInfoEntity.ITEM_TYPE_TITLE, R.layout.item_phone_info_div)
        addItemType(DeviceInfoEntity.ITEM_TYPE_CONTENT, R.layout.item_phone_info)
    }

    override fun convert(helper: BaseViewHolder?, item: DeviceInfoEntity?) {
        if (helper != null) {
            // Only content rows receive text; title rows keep whatever item_phone_info_div
            // defines, because no branch handles them.
            when (helper.itemViewType) {
                DeviceInfoEntity.ITEM_TYPE_CONTENT -> {
                    if (item != null) {
                        helper.setText(R.id.tv_item_phone_title, item.title)
                        helper.setText(R.id.tv_item_phone_content, item.content)
                    }
                }
            }
        }
    }
}
