/*
 * Holds a feedback name with an integer type, compared by value.
 */
package com.veldavo.smalltool.entity

data class FeedbackEntity(
    val feedbackName:String,
    val feedbackType:Int
) {

}
