package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 *
 * CommemorationDay 纪念日的数据库类型
 *
 */
data class DBCommemorationDayEntity(
    val year: Int,
    val month: Int,
    val day: Int,
    val title: String,
    val extra: String
) : LitePalSupport()
