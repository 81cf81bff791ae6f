/*
 * Immutable pair of title and uri strings, with value-based equality and copy.
 */
package com.veldavo.smalltool.entity

data class RecommendEntity(val title: String, val uri: String)
