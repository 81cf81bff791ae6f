/*
 * Defines the callback that receives a chosen FileEntity.
 */
package app.callback

import app.entity.FileEntity

interface FileSelectListener {
    fun onFileSelected(fileEntity: FileEntity)
}
