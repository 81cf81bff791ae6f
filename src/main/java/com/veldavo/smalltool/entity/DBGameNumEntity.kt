/*
 * Persists a game count and maximum through LitePal; ID returns the saved row's baseObjId.
 */
package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 * 游戏进行的次数
 */
data class DBGameNumEntity(val gameNum: Int, val maxNum: Int) : LitePalSupport() {
    val ID: Long
        get() = baseObjId
}
