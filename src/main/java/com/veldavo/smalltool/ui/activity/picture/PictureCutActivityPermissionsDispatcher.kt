/*
 * Gates selectPicture behind both storage permissions, calling it directly when they are held and
 * otherwise deferring it until the system reports a grant to the result handler.
 */
@file:JvmName("PictureCutActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.picture

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * This package holds other picture dispatchers that use different codes; the constant is private
 * to this file, so its name cannot collide with theirs.
 */
private const val REQUEST_SELECTPICTURE = 5

private val PERMISSION_SELECTPICTURE = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun PictureCutActivity.selectPictureWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SELECTPICTURE)) {
        selectPicture()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SELECTPICTURE, REQUEST_SELECTPICTURE)
    }
}

fun PictureCutActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SELECTPICTURE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                selectPicture()
            }
        }
    }
}
