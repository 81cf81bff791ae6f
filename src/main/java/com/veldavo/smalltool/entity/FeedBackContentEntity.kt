/*
 * Pairs a question string with its answer string as plain value data.
 */
package com.veldavo.smalltool.entity

data class FeedBackContentEntity(
    val question:String,
    val answer:String
) {

}
