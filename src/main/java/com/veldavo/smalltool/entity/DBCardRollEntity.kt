package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 *
 * CardRoll 卡片翻面的数据库类型
 *
 */
data class DBCardRollEntity(
    val number: String,
    val info: String,
    val extra: String,
    val typeID: String
) : LitePalSupport()
