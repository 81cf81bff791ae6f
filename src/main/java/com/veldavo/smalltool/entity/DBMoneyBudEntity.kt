/*
 * Persists a Long budget amount, timestamp and extra text through LitePal; ID returns baseObjId.
 */
package com.veldavo.smalltool.entity

import org.litepal.crud.LitePalSupport

/**
 * 每个月的预算
 */
data class DBMoneyBudEntity(val budMoney:Long,val timeStamp: Long,val extraBud:String): LitePalSupport() {

    val ID : Long get() = baseObjId
}
