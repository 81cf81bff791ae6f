/*
 * Holds one file's display name, creation time text, integer type and content Uri.
 */
package com.veldavo.smalltool.entity

import android.net.Uri

data class EntityFileManage(
    val name:String,
    val createTime:String,
    val fileType:Int,
    val uri:Uri
    ) {

}
