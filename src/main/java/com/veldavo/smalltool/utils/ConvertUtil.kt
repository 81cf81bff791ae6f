/*
 * Maps a document-provider URI for a picked image, video or audio item to a file path.
 * convertUriToPath splits the document id into a media type and a row id and picks the matching
 * MediaStore collection. getDataColumn then reads that row's DATA column.
 */
package com.veldavo.smalltool.utils

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

public fun convertUriToPath(context: Activity, uri: Uri): String? {
    //uri: content://com.android.providers.media
    // .documents/document/image%3A38
    val wholeID = DocumentsContract.getDocumentId(uri)
    // image:38 -> [image, 38]
    val array: Array<String> = wholeID.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
    val path: Uri?
    when (array[0]) {
        "image" -> {
            path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        "video" -> {
            path = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        "audio" -> {
            path = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }
        else -> {
            path = null
        }
    }
    // Only image, video and audio are mapped. Any other type leaves path null, so path!! throws
    // NullPointerException, and an id without ':' makes array[1] throw.
    return getDataColumn(context, path!!, arrayOf(array[1]))
}

private fun getDataColumn(context: Context, uri: Uri, selectionArgs: Array<String>): String? {
    var cursor: Cursor? = null
    val column = MediaStore.Images.Media.DATA
    val projection = arrayOf(column)
    try {
        cursor = context.contentResolver.query(
                uri, projection, "_id=?", selectionArgs, null
        )
        // A null cursor or no matching row yields null. finally also closes the cursor after the
        // early return.
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(columnIndex)
        }
    } finally {
        cursor?.close()
    }
    return null
}
