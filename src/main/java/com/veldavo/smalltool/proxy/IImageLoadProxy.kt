/*
 * Declares four loadImage overloads, one for each source type (string, Uri, File and resource id),
 * each drawing into the given ImageView; GlideImageLoadProxy implements all of them.
 */
package com.veldavo.smalltool.proxy

import android.content.Context
import android.net.Uri
import android.widget.ImageView

import java.io.File

interface IImageLoadProxy {
    fun loadImage(context: Context, url: String, imageView: ImageView)

    fun loadImage(context: Context, uri: Uri, imageView: ImageView)

    fun loadImage(context: Context, path: File, imageView: ImageView)

    fun loadImage(context: Context, resources: Int, imageView: ImageView)
}
