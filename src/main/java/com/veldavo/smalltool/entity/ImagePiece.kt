package com.veldavo.smalltool.entity

import android.graphics.Bitmap

/**
 * 拼图块：index 为该块在原图中的位置（按行从 0 数起），bitmap 为切下的那一块图片
 */
data class ImagePiece(val index: Int, val bitmap: Bitmap)
