/*
 * Row model for a multi-type list adapter: getItemType returns the itemType given at construction,
 * which the companion constants separate into 101 for title rows and 102 for content rows.
 */
package com.veldavo.smalltool.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class DeviceInfoEntity(
    itemType:Int,
    val title:String = "",
    val content:String="",
    val isNext:Boolean = false,
    val nextType:Int = -1
):MultiItemEntity
{
    private val mItemType = itemType
    override fun getItemType(): Int {
        return mItemType
    }

    companion object{
        val ITEM_TYPE_TITLE = 101
        val ITEM_TYPE_CONTENT = 102
    }
}
