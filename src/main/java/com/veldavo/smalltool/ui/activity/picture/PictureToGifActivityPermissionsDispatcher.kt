/*
 * Defers openAlbum until both storage permissions are granted: the check extension calls it when
 * they already are, otherwise requests them, and the result handler finishes the job.
 */
@file:JvmName("PictureToGifActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.picture

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENALBUM = 7

private val PERMISSION_OPENALBUM = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Each call rechecks the permissions, since a grant can be revoked between visits.
 */
fun PictureToGifActivity.openAlbumWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENALBUM)) {
        openAlbum()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENALBUM, REQUEST_OPENALBUM)
    }
}

fun PictureToGifActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENALBUM -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openAlbum()
            }
        }
    }
}
