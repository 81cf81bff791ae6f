/*
 * Implements IImageLoadProxy with Glide. Each overload hands its source (string, Uri, File or
 * resource id) to Glide.with(context).load and draws the result into the given ImageView, so each
 * request follows that context's lifecycle.
 */
package com.veldavo.smalltool.proxy

import android.content.Context
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide

import java.io.File

class GlideImageLoadProxy : IImageLoadProxy {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).into(imageView)
    }

    override fun loadImage(context: Context, path: File, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }

    override fun loadImage(context: Context, resources: Int, imageView: ImageView) {
        Glide.with(context).load(resources).into(imageView)
    }
}
