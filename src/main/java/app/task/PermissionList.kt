/*
 * The external storage read and write permission names, kept in one array.
 */
package app.task

import android.Manifest

object PermissionList {
    val PERMISSIONS = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
