/*
 * Sets up process-wide helpers before any activity runs. It assigns the ImageLoader,
 * GlobalImageLoader and PrefsHelper delegates, with PrefsHelper backed by this application, then
 * initializes LitePal.
 */
package com.veldavo.smalltool

import app.dialogs.ImageLoader
import app.dialogs.PrefsHelper
import app.image.GlideImageLoader
import app.image.GlideUriLoader
import app.image.SharedPrefsStore
import app.scan.GlobalImageLoader

import android.app.Application

import org.litepal.LitePal

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ImageLoader.delegate = GlideImageLoader()
        GlobalImageLoader.loader = GlideUriLoader()
        PrefsHelper.delegate = SharedPrefsStore(this)
        LitePal.initialize(this)
    }
}
