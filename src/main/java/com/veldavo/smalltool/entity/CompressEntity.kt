package com.veldavo.smalltool.entity

import android.net.Uri

/**
 *
 * Compress,压缩的Entity
 *
 */
data class CompressEntity(
    val uri: Uri,
    val fileName :String
)
