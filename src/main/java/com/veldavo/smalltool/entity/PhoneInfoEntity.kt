/*
 * Multi-item list entry whose view type is fixed at construction and returned by getItemType, with
 * editable title and content text.
 */
package com.veldavo.smalltool.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class PhoneInfoEntity(private val mItemType: Int) : MultiItemEntity {

    override fun getItemType(): Int {
        return mItemType
    }

    var mTitle: String = ""
    var mContent: String = ""

    companion object {
        /**
         * The type constants are publicly readable, but their setters are private.
         */
        var ITEM_TYPE_TITLE: Int = 101
            private set
        var ITEM_TYPE_CONTENT: Int = 102
            private set
    }
}
