/*
 * Describes one version by name, content and time, all kept as strings.
 */
package com.veldavo.smalltool.entity

data class HistoryVersionEntity(
    val versionName:String,
    val versionContent:String,
    val versionTime:String
) {

}
