/*
 * Immutable record of a name and two integers, compared by value.
 */
package com.veldavo.smalltool.entity

data class HomeListEntity(val name: String, val id: Int, val resources: Int)
