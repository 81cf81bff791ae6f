package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 * 生成二维码的数据库
 */
data class DBQRCodeHistory(
        val createContent: String,
        val createPath: String
) : LitePalSupport() {
}
