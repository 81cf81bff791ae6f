/*
 * Collects square-cropped images, each at most 480 px, into selectedUris and shows them in a
 * three-column grid. Each successful crop appends one Uri and notifies only that new position. The
 * start button either shows a shared toast when nothing is selected, or shows a loading dialog and
 * runs SaveGifTask on a new thread.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SquareImageAdapter
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import com.veldavo.smalltool.utils.getCacheImagePath
import com.veldavo.smalltool.utils.getNoDataView
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.yalantis.ucrop.UCrop
import picture.action.SaveGifTask

class PictureToGifActivity : BaseActivity() {

    lateinit var rvPictureToGif: RecyclerView
    lateinit var tvPictureToGifBegin: TextView
    lateinit var tvPictureToGifSelect: TextView
    lateinit var pictureToGifAdapter: SquareImageAdapter
    /**
     * Backing list for the grid adapter; it grows by one entry per successful crop and is not
     * cleared anywhere in this class.
     */
    val selectedUris = mutableListOf<Uri>()

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_picture_to_gif

    override fun initViews() {
        rvPictureToGif = findViewById(R.id.rv_picture_to_gif)
        tvPictureToGifBegin = findViewById(R.id.tv_picture_to_gif_begin)
        tvPictureToGifSelect = findViewById(R.id.tv_picture_to_gif_select)
    }

    override fun initToolbar() {

    }

    override fun initData() {
        // 初始化适配器
        pictureToGifAdapter = SquareImageAdapter(selectedUris)
        rvPictureToGif.layoutManager = GridLayoutManager(context, 3)
        rvPictureToGif.adapter = pictureToGifAdapter
        // Shown until the first cropped image is added.
        val emptyView = getNoDataView(context)
        pictureToGifAdapter.setEmptyView(emptyView)
    }

    override fun initTitle() {
        tvPictureToGifSelect.setOnClickListener {
            launchFileSelectActivity(
                    activity, 1001
            )
        }
        tvPictureToGifBegin.setOnClickListener {
            // With no images, only the toast is shown and no task starts.
            if (selectedUris.size <= 0) {
                val currentContext = context
                // A single shared toast is created once, and its text is set again before each
                // show. It is built on the application context, so the holder keeps no activity.
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(currentContext.applicationContext, R.string.just_select_one_file, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.just_select_one_file)
                // 页面已关闭时不再弹出提示
                if (currentContext is Activity) {
                    if (!currentContext.isFinishing && !currentContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
            } else {
                // The loading dialog is not dismissed in this class once the task starts.
                LoadingDialogHelper.showDialog(activity)
                // The task gets this activity instance; nothing here waits for or reads a result
                // from the thread.
                val saveGifTask = SaveGifTask(this@PictureToGifActivity)
                val thread = Thread(saveGifTask)
                thread.start()
            }
        }
    }

    override fun initListeners() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                114 -> {
                    val sourceUri = data?.data
                    if (sourceUri != null) { // 创建裁切后的图片Uri
                        val destinationUri = Uri.fromFile(getCacheImagePath(context))
                        // 使用UCrop裁切图片
                        UCrop.of(sourceUri, destinationUri)
                                .withAspectRatio(1F, 1F) // 设置为1:1
                                .withMaxResultSize(480, 480) // 设置最大结果尺寸
                                .start(activity)
                    }
                }

                UCrop.REQUEST_CROP -> {
                    val resultUri = data?.let { UCrop.getOutput(it) }
                    if (resultUri != null) {
                        selectedUris.add(resultUri)
                        // Only the new last position is announced, so items already in the grid
                        // are not rebound.
                        pictureToGifAdapter.notifyItemInserted(selectedUris.size - 1)
                    }
                }
            }
        }
    }

}
