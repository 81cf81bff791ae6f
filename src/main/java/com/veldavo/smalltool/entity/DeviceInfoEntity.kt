package com.veldavo.smalltool.entity

import a.d.a.a.a.h.b

/**
 * Defaults let a row be built from itemType alone; nextType stays -1 unless given.
 */
class DeviceInfoEntity(
    itemType:Int,
    val title:String = "",
    val content:String="",
    val isNext:Boolean = false,
    val nextType:Int = -1
):b
{
    private val mItemType = itemType
    override fun getItemType(): Int {
        return mItemType
    }

    companion object{
        /**
         * Row kinds that getItemType returns.
         */
        val ITEM_TYPE_TITLE = 101
        val ITEM_TYPE_CONTENT = 102
    }
}
