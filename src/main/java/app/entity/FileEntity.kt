/*
 * Holds one MediaStore row's content Uri, add time, names and path.
 */
package app.entity

import android.net.Uri

data class FileEntity(
    val uri: Uri?,
    val addTime: Long,
    val fileDisplayName: String,
    val fileTitleName: String?,
    val filePath: String?,
)
