package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 *
 * CardRoll 卡片翻面的数据库类型
 *
 */
data class DBCardRollTypeEntity(
    val typeName: String
) : LitePalSupport() {
    /**
     * Exposes the LitePal row id held in baseObjId for this type record.
     */
    val ID: Long
        get() {
            return baseObjId
        }
}
