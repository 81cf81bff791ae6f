/*
 * Immutable pair of title and info strings, compared by value.
 */
package com.veldavo.smalltool.entity

data class SavePathEntity(val title: String, val info: String)
