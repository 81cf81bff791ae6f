/*
 * Persists a Long money amount, timestamp and extra text through LitePal; ID returns baseObjId.
 */
package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 * 每一天的工资
 */
data class DBMoneyGetEntity(val getMoney:Long,val timeStamp:Long,val extraGet: String):LitePalSupport() {

    val ID: Long get() = baseObjId
}
