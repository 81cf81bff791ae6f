/*
 * Forwards each loadImage overload to the IImageLoadProxy given to initImageLoadProxy, so callers
 * use one fixed object while the loader behind it is set at startup.
 */
package com.veldavo.smalltool.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.veldavo.smalltool.proxy.IImageLoadProxy
import java.io.File

object ImageLoadUtil : IImageLoadProxy {

    /**
     * Until initImageLoadProxy runs, this is null and each ?. call makes a load do nothing. A
     * later init replaces the earlier proxy.
     */
    private var imageLoadProxy: IImageLoadProxy? = null

    fun initImageLoadProxy(imageLoad: IImageLoadProxy) {
        this.imageLoadProxy = imageLoad
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        imageLoadProxy?.loadImage(context, url, imageView)
    }

    override fun loadImage(context: Context, uri: Uri, imageView: ImageView) {
        imageLoadProxy?.loadImage(context, uri, imageView)
    }

    override fun loadImage(context: Context, path: File, imageView: ImageView) {
        imageLoadProxy?.loadImage(context, path, imageView)
    }

    override fun loadImage(context: Context, resources: Int, imageView: ImageView) {
        imageLoadProxy?.loadImage(context, resources, imageView)
    }
}
