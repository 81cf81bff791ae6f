package com.veldavo.smalltool.entity

/**
 *
 * ColorSelect,颜色选择器的Entity
 *
 */
data class ColorSelectEntity(
    val colorName :String,
    val color:String
)
