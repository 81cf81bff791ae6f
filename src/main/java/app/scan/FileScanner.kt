/*
 * Reads every row of MediaStore's external images table into FileEntity objects, newest-modified
 * first, building each Uri from the row id. Without the storage read permission it returns an
 * empty list and does not query. The fragment's loader calls it on a worker thread because the
 * provider query does I/O.
 */
package app.scan

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.MediaStore
import app.entity.FileEntity
import androidx.core.content.ContextCompat

object FileScanner {

    @JvmStatic
    fun loadImages(context: Context): List<FileEntity> {
        val images = ArrayList<FileEntity>()
        val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return images
        }

        val projection = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.DATA
        )
        // Only the five projected columns come back, and they are the ones read in the loop; the
        // sort string orders by DATE_MODIFIED descending.
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null, MediaStore.Images.ImageColumns.DATE_MODIFIED + "  desc"
        )

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // _ID is looked up with the throwing variant, so a missing id column raises
                // IllegalArgumentException; the other columns use getColumnIndex.
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                val uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                val addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))
                val fileDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME))
                val fileTitleName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE))
                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))



                val fileEntity = FileEntity(uri, addTime, fileDisplayName, fileTitleName, filePath)
                images.add(fileEntity)
            }
            // The cursor is closed after the loop; a null cursor simply yields the empty list.
            cursor.close()
        }
        return images

    }

}
