/*
 * Lets the user pick one file of a requested kind and returns it to the caller as an activity
 * result. The kind comes from the file_type extra and sets the page title. Once the permissions in
 * PermissionList are granted, either already or through the request, a FileSelectFragment fills
 * the layout. Its callback sends back the file URI plus path, display name and title name, then
 * closes the page. If the permissions are refused, no fragment is shown and no result is set.
 */
package com.veldavo.smalltool.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import app.callback.FileSelectListener
import app.entity.FileEntity
import app.task.PermissionList
import com.veldavo.androidfilemanage.FileSelectFragment
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import permissions.dispatcher.PermissionUtils

class FileSelectActivity : BaseActivity() {

    /**
     * Code of the requested file kind, 1001 when the caller passes none. It picks the title and is
     * also handed to the fragment.
     */
    var fileType: Int = 1001

    override fun initToolbar() {

    }

    override fun initViews() {
        // customTitle is declared outside this class and must be found here before initListeners
        // sets its text.
        customTitle = findViewById(R.id.custom_title)
    }

    override fun initData() {
    }

    override fun initTitle() {

    }

    override fun initListeners() {
        fileType = intent.getIntExtra("file_type", 1001)
        // 1001 gives the image title, 1002 audio, 1003 video, 1004 PDF and 1005 GIF; any other
        // code gets the generic file title.
        if (1001 == fileType) {
            customTitle.setTitleText("图片选择")
        } else if (1003 == fileType) {
            customTitle.setTitleText("视频选择")
        } else if (1002 == fileType) {
            customTitle.setTitleText("音频选择")
        } else if (1004 == fileType) {
            customTitle.setTitleText("PDF选择")
        } else if (1005 == fileType) {
            customTitle.setTitleText("GIF选择")
        } else {
            customTitle.setTitleText("文件选择")
        }

        //检查是否已经拥有所需权限
        if ((PermissionUtils.hasSelfPermissions(this, *PermissionList.PERMISSIONS))) {
            //如果已经有了权限
            showFileSelectFragment()
        } else {
            //还没申请权限，申请一个权限
            ActivityCompat.requestPermissions(this, PermissionList.PERMISSIONS, 0)
        }
    }

    private fun showFileSelectFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment gets the kind code and a listener, and a selection ends this activity.
        val fileSelectFragment = FileSelectFragment(fileType, object : FileSelectListener {
            override fun onFileSelected(fileEntity: FileEntity) {
                val resultIntent = Intent()
                // The URI goes in the intent data and the other values go in as string extras,
                // which the caller reads back by these keys.
                resultIntent.data = fileEntity.uri
                resultIntent.putExtra("file_path", fileEntity.filePath)
                resultIntent.putExtra("file_name", fileEntity.fileDisplayName)
                resultIntent.putExtra("file_title_name", fileEntity.fileTitleName)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        })
        // replace rather than add, so showing the fragment again swaps it instead of stacking a
        // second one.
        transaction.replace(R.id.fileSelectView, fileSelectFragment)
        transaction.commit()
    }

    override fun getLayoutId(savedInstance: Bundle?): Int {
        return R.layout.activity_file_select
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0 matches the request code used above. verifyPermissions passes only when every grant
        // succeeded; otherwise the page stays empty.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                //如果授权成功就显示文件选择页面
                showFileSelectFragment()
            }
        }
    }

}
