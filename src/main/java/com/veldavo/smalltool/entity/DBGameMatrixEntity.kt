package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 *
 * GameMatrix 的数据库类型
 *
 */
data class DBGameMatrixEntity(
    val matrix: String,
    val numID: String
) : LitePalSupport()
