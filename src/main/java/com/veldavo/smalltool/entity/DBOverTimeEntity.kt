/*
 * Persists an overtime record keyed by year, month, day and timestamp through LitePal; only
 * timeSize is var, so it can change after creation.
 */
package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 *   加班时间对应的数据库
 */
data class DBOverTimeEntity(
    val year: Int,
    val month: Int,
    val day: Int,
    val timeStamp: Long,
    var timeSize: Long,
    val note: String
) : LitePalSupport() {

    val ID: Long get() = baseObjId
}
