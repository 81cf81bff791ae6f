/*
 * Holds the storage read and write permissions, requested together as one array.
 */
package permission

import android.Manifest

object Permissions {

    /**
     * 相册/文件读写权限
     */
    @JvmField
    val STORAGE_PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
