/*
 * Lets the user pick an image, crop it to a square of at most 1080 px with UCrop, decode it and
 * cut it into a 3x3 or 2x2 grid of tiles shown in a RecyclerView. The tiles can then be written
 * out as JPEG files on a background thread, followed by an offer to preview them. Both the grid
 * adapter and the save loop use the bitmaps list, and splitBitmap refills it each time. pictureUri
 * keeps the last crop so that a new splitMode from the title dialog can re-split it. splitMode
 * starts from the preference read in initToolbar.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageAdapter
import app.decoration.GridSpacingItemDecoration
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import app.dialogs.PrefsHelper
import com.veldavo.smalltool.utils.saveJpeg
import com.veldavo.smalltool.utils.getCacheImagePath
import com.veldavo.smalltool.utils.getImageFileName
import com.veldavo.smalltool.utils.getSavePicturePath
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.yalantis.ucrop.UCrop
import java.io.File

class PictureSplitActivity : BaseActivity() {

    lateinit var tvSelectPicture: TextView
    lateinit var tvSavePicture: TextView
    lateinit var rvPictureSplit: RecyclerView
    /**
     * Built on bitmaps in initData; it is refreshed with notifyDataSetChanged after every split,
     * so it must exist before any crop result arrives.
     */
    lateinit var pictureSplitAdapter: ImageAdapter
    /**
     * Last cropped image, set only when a crop succeeds; while null, picking a new mode just
     * changes splitMode.
     */
    var pictureUri: Uri? = null
    /**
     * 0 gives a 3x3 split, 1 gives 2x2, and any other value is split 3x3 as well.
     */
    var splitMode = 0
    /**
     * Appended to the save folder name, taken from the pick result's extra.
     */
    var fileTitleName: String? = ""
    /**
     * Tiles in row-major order; each tile's index here also feeds its file name when saving.
     */
    val bitmaps: MutableList<Bitmap> = ArrayList()
    /**
     * Absolute paths written by the latest save; this list is handed to the preview screen.
     */
    val savedFilePaths: ArrayList<String> = ArrayList()
    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_picture_split

    override fun initViews() {
        customTitle = findViewById(R.id.custom_title)
        tvSelectPicture = findViewById(R.id.tv_select_picture)
        rvPictureSplit = findViewById(R.id.rv_picture_split)
        tvSavePicture = findViewById(R.id.tv_save_picture)
    }

    override fun initData() {
        // 初始化适配器
        pictureSplitAdapter = ImageAdapter(bitmaps)
        // Three columns match the default 3x3 split; loadBitmapFromUri swaps in a layout manager
        // per mode.
        rvPictureSplit.layoutManager = GridLayoutManager(context, 3)
        rvPictureSplit.addItemDecoration(GridSpacingItemDecoration(resources.getDimension(R.dimen.dp_20).toInt()))
        // 添加到RecyclerView
        rvPictureSplit.adapter = pictureSplitAdapter
        val headerView = LayoutInflater.from(rvPictureSplit.context).inflate(
                R.layout.layout_picture_split_header, rvPictureSplit, false
        )
        // Shown while bitmaps is empty, i.e. before the first picture has been split.
        pictureSplitAdapter.setEmptyView(headerView)
    }

    override fun initToolbar() {
        // Persisted mode, defaulting to 0 (3x3) when no value is stored.
        splitMode = PrefsHelper.delegate?.getInt("picture_split_find_key", 0)!!
    }

    override fun initTitle() {
        customTitle.setOnMoreClickListener {
            // The chosen list position becomes splitMode directly, so the entries in this array
            // must follow the mode numbers (0 = 3x3, 1 = 2x2).
            val arrayResource = resources.getTextArray(R.array.picture_split_mode)
            val strList: MutableList<String> = ArrayList()
            for (i in arrayResource) {
                strList.add(i.toString())
            }
            val builder = DialogHelper.ListDialogBuilder(activity, strList)
            builder.title = "宫格选择"
            builder.cancelable = false
            builder.selectedPosition = splitMode
            builder.setPositiveButton(R.string.action_confirm, object : DialogHelper.OnItemSelectListener {
                override fun onItemSelected(dialog: Dialog, position: Int) {
                    dialog.dismiss()
                    splitMode = position
                    // 按新的宫格模式重新切分已选图片
                    if (pictureUri != null) {
                        // Re-decodes the same cropped file and splits it with the new mode,
                        // replacing the shown tiles.
                        loadBitmapFromUri(pictureUri!!)
                    }
                }
            })
            builder.setNegativeButton(R.string.action_cancel, object : DialogHelper.OnItemSelectListener {
                override fun onItemSelected(dialog: Dialog, position: Int) { // 完全使用匿名内部类
                    dialog.dismiss()
                }
            })
            builder.show()
        }
        //选择图片
        tvSelectPicture.setOnClickListener {
            launchFileSelectActivity(
                    activity, 1001
            )
        }
        //保存图片
        tvSavePicture.setOnClickListener {
            // With no tiles yet, the click does nothing.
            if (bitmaps.size > 0) {
                LoadingDialogHelper.showDialog(activity)
                // 每次保存只预览这次写出的文件
                savedFilePaths.clear()
                // File writes run off the main thread; the dialog work is posted back with
                // runOnUiThread.
                val thread = Thread {
                    // 保存根目录
                    val baseDir = "${getSavePicturePath(context)}${context.getString(R.string.image_save_path)}${File.separator}"
                    for ((index, bitmap) in bitmaps.withIndex()) {
                        // 按宫格模式生成保存目录名
                        val folderName = when (splitMode) {
                            // Mode 0 and the fallback branch use the same prefix, matching
                            // loadBitmapFromUri where both split 3x3.
                            0 -> "九宫格$fileTitleName"
                            1 -> "四宫格$fileTitleName"
                            else -> "九宫格$fileTitleName"
                        }
                        val folderPath = "$baseDir$folderName${File.separator}"
                        // The file name comes from the tile's position in bitmaps, e.g. the
                        // top-right tile of a 3x3 split is index 2.
                        val outputFile = File(folderPath, getImageFileName(index))
                        // 确保父目录存在
                        outputFile.parentFile?.let { parent ->
                            if (!parent.exists()) {
                                parent.mkdirs()
                            }
                        }
                        // 写入文件；写不进去（存储已满）时关掉加载框并提示，不弹成功框
                        // JPEG at quality 100. Any transparency in the tile is lost.
                        if (!saveJpeg(activity, bitmap, outputFile)) {
                            // Leaves the whole lambda, so the success dialog is skipped; tiles
                            // written before the failure stay on disk and in savedFilePaths.
                            return@Thread
                        }
                        savedFilePaths.add(outputFile.absolutePath)
                    }
                    //在 UI 线程中处理UI操作
                    runOnUiThread {
                        LoadingDialogHelper.dismissDialog(activity)
                        // 弹出提示框询问是否预览
                        val builder = DialogHelper.MessageDialogBuilder(activity)
                        builder.setMessage(R.string.save_success)
                        builder.setNegativeButton(
                                R.string.action_cancel, object : DialogHelper.OnDialogClickListener {
                            override fun onClick(dialog: Dialog) { // 完全使用匿名内部类
                                dialog.dismiss()
                            }
                        })
                        builder.setPositiveButton(
                                R.string.action_preview, object : DialogHelper.OnDialogClickListener {
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                                // Preview receives only the paths from this save, since the list
                                // was cleared before the loop.
                                PicturePreviewActivity.start(activity, savedFilePaths)
                            }
                        })
                        builder.create()
                    }
                }
                thread.start()
            }
        }
    }

    override fun initListeners() {
    }

    /**
     * 图片切分功能
     * @param srcBitmap 源图片
     * @param cols 横向分割的块数
     * @param rows 纵向分割的块数
     */
    fun splitBitmap(srcBitmap: Bitmap, cols: Int, rows: Int) {
        // Old tiles and old saved paths are dropped so a new split never mixes with earlier
        // results.
        if (bitmaps.size > 0) {
            bitmaps.clear()
        }
        if (savedFilePaths.size > 0) {
            savedFilePaths.clear()
        }
        val width = srcBitmap.width
        val height = srcBitmap.height
        // Integer division drops the remainder. For example, 1000 px / 3 gives 333 px tiles, and
        // the last 1 px column is never copied. A bitmap narrower than cols px gives width 0, and
        // createBitmap throws.
        val blockWidth = width / cols
        val blockHeight = height / rows

        for (i in 0 until rows) {
            for (j in 0 until cols) {
                // For a 1080x1080 crop split 3x3, each tile is 360x360 and tile (row 1, col 2)
                // starts at x=720, y=360; split 2x2, the tiles are 540x540.
                val sub = Bitmap.createBitmap(
                        srcBitmap, j * blockWidth, i * blockHeight, blockWidth, blockHeight
                )
                bitmaps.add(sub)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or crops leave the current tiles and pictureUri unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                114 -> {
                    // The title is stored at pick time; the crop branch below does not change it.
                    fileTitleName = data?.getStringExtra("file_title_name")
                    val sourceUri = data?.data
                    if (sourceUri != null) { // 创建裁切后的图片Uri
                        // The cropped result is written to a cache file, and UCrop returns its Uri
                        // under REQUEST_CROP.
                        val destinationUri = Uri.fromFile(getCacheImagePath(context))
                        // 使用UCrop裁切图片
                        UCrop.of(sourceUri, destinationUri)
                                .withAspectRatio(1F, 1F) // 设置为1:1
                                .withMaxResultSize(1080, 1080) // 设置最大结果尺寸
                                .start(activity)
                    }
                }

                UCrop.REQUEST_CROP -> {
                    val resultUri = data?.let { UCrop.getOutput(it) }
                    if (resultUri != null) {
                        // Stored before splitting so a later mode change can reload the same
                        // image.
                        pictureUri = resultUri
                        loadBitmapFromUri(resultUri)
                    }
                }
            }
        }
    }

    fun loadBitmapFromUri(resultUri: Uri) {
        val inputStream = contentResolver.openInputStream(resultUri)
        val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        when (splitMode) {
            0 -> {
                // Grid column count is set to the tile column count so the tiles line up as the
                // original image.
                rvPictureSplit.layoutManager = GridLayoutManager(context, 3)
                splitBitmap(bitmap, 3, 3)
            }

            1 -> {
                rvPictureSplit.layoutManager = GridLayoutManager(context, 2)
                splitBitmap(bitmap, 2, 2)
            }

            else -> {
                // 默认处理
                splitBitmap(bitmap, 3, 3)
            }
        }
        // Full refresh, because splitBitmap replaces every item in the list.
        pictureSplitAdapter.notifyDataSetChanged()
    }

}
