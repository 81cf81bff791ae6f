/*
 * Runs openAlbum only once both storage permissions are held, either directly when they already
 * are or from the result handler after the system dialog grants them.
 */
@file:JvmName("GamePuzzleActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.game

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * The value ties a system result back to this request; any other code is ignored below.
 */
private const val REQUEST_OPENALBUM = 3

private val PERMISSION_OPENALBUM = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun GamePuzzleActivity.openAlbumWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENALBUM)) {
        openAlbum()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENALBUM, REQUEST_OPENALBUM)
    }
}

fun GamePuzzleActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENALBUM -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openAlbum()
            }
        }
    }
}
