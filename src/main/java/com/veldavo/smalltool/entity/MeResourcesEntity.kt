/*
 * Immutable record of a file path, name, last-time text and four independent boolean flags.
 */
package com.veldavo.smalltool.entity

data class MeResourcesEntity(
        val filePath: String,
        val fileName: String,
        val fileLastTime: String,
        val isFile: Boolean,
        val isPicture:Boolean,
        val isVideo: Boolean,
        val isAudio: Boolean
)
