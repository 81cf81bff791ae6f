package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 *
 * 工具收藏的数据库类型
 *
 */
data class DBCollectionEntity(
    val toolClassName :String,
    val toolName:String
) : LitePalSupport()
