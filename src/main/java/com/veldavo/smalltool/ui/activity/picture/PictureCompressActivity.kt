/*
 * Lets the user build a list of picked pictures, then shrinks and re-encodes each one on a
 * background thread and writes it as a JPEG under the app's compress folder. Picks arrive through
 * onActivityResult and are appended to entities, which the adapter shows and a long-press can
 * trim. The begin button runs one pass over entities: decode, scale by matrix, lower the JPEG
 * quality until the bytes fit, write the file and record its path in compressedPaths. Only after
 * the whole pass does the UI thread show the result dialog and empty the list, and a failed decode
 * or write ends the pass early.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CompressAdapter
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.CompressEntity
import com.veldavo.smalltool.utils.dismissLoadingWithToast
import com.veldavo.smalltool.utils.getImageName
import com.veldavo.smalltool.utils.getNoDataView
import com.veldavo.smalltool.utils.getSavePicturePath
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 图片压缩页面
 */
class PictureCompressActivity : BaseActivity() {

    lateinit var rvPictureCompress: RecyclerView
    lateinit var tvPictureCompressSelect: TextView
    lateinit var tvPictureCompressBegin: TextView
    lateinit var mPictureCompressAdapter: CompressAdapter

    /**
     * Picked pictures in display order; the background compress pass reads it, and the UI thread
     * clears it once that pass succeeds.
     */
    val entities: MutableList<CompressEntity> = mutableListOf()
    /**
     * Holds the absolute paths written by the latest compress run. The success dialog passes this
     * list to the preview screen.
     */
    val compressedPaths = arrayListOf<String>()
    /**
     * Shared by every image of a pass; it is reset before each scale so one picture's ratio never
     * stacks on the previous one.
     */
    val matrix = Matrix()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_compress
    }

    override fun initToolbar() {
    }

    override fun initViews() {
        rvPictureCompress = findViewById(R.id.rv_picture_compress)
        customTitle = findViewById(R.id.custom_title)
        tvPictureCompressSelect = findViewById(R.id.tv_picture_compress_select)
        tvPictureCompressBegin = findViewById(R.id.tv_picture_compress_begin)
    }

    override fun initListeners() {
    }

    /**
     * Builds the adapter that initTitle later attaches a long-click listener to, so initData has
     * to run before initTitle or the lateinit access throws.
     */
    override fun initData() {
        mPictureCompressAdapter = CompressAdapter(entities)
        rvPictureCompress.layoutManager = LinearLayoutManager(context)
        rvPictureCompress.adapter = mPictureCompressAdapter
        mPictureCompressAdapter.setEmptyView(getNoDataView(context))
    }

    override fun initTitle() {
        tvPictureCompressSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                launchFileSelectActivity(this@PictureCompressActivity.activity, 1001)
            }
        })
        // A long-press asks before removing; the position captured here is the one removed when
        // the user confirms.
        mPictureCompressAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {

                val builder = DialogHelper.ConfirmDialogBuilder(this@PictureCompressActivity.activity)
                builder.title = "是否移除当前图片？"
                builder.setNegativeButton(R.string.all_cancel, object : DialogHelper.OnDialogClickListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                builder.setPositiveButton(R.string.all_confirm, object : DialogHelper.OnDialogClickListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        //从列表中移除
                        mPictureCompressAdapter.remove(position)
                    }
                })
                builder.create()
                return true
            }
        })
        tvPictureCompressBegin.setOnClickListener {
            // With nothing picked, the button does nothing: no dialog and no thread.
            if (entities.size > 0) {
                LoadingDialogHelper.showDialog(activity)
                // 每次压缩只预览本次的结果
                compressedPaths.clear()
                // Decoding, scaling and encoding run off the UI thread; anything that touches
                // views is posted back with runOnUiThread.
                Thread(object : Runnable {
                    override fun run() {
                        entities.forEach {
                            // A picture that cannot be decoded stops the run: the loading dialog
                            // closes with a toast, and the list stays for another try.
                            val bm = contentResolver.openInputStream(it.uri).use { input -> BitmapFactory.decodeStream(input) }
                                ?: run {
                                    dismissLoadingWithToast(this@PictureCompressActivity.activity, R.string.picture_read_failed)
                                    // This return leaves run() itself, not just the current
                                    // forEach step, so the success dialog and the list clearing
                                    // are skipped, and compressedPaths keeps the paths of pictures
                                    // finished before it.
                                    return
                                }
                            val originWidth = bm.width
                            val originHeight = bm.height
                            Log.i("PictureCompressActivity", "imgCompress源X: $originWidth")
                            Log.i("PictureCompressActivity", "imgCompress源Y: $originHeight")
                            //横图宽度缩放到1080，竖图高度缩放到1920
                            matrix.reset()
                            // The longer side, or the width on a square, is fit to its target, and
                            // smaller pictures are enlarged too: 4000x3000 gives 1080/4000 = 0.27
                            // and 1080x810, 3000x4000 gives 0.48 and 1440x1920, and 800x600 gives
                            // 1.35 and 1080x810.
                            val ratio = if (originWidth >= originHeight) {
                                1080f / originWidth
                            } else {
                                1920f / originHeight
                            }
                            matrix.setScale(ratio, ratio)
                            val scaleBitmap = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
                            Log.i("PictureCompressActivity", "imgCompress: ${scaleBitmap.width}")
                            Log.i("PictureCompressActivity", "imgCompress: ${scaleBitmap.height}")
                            val baostream = ByteArrayOutputStream()
                            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baostream)
                            var quality = 100

                            // Integer division in KB means the loop stops once the JPEG is under
                            // 301*1024 = 308224 bytes. Each step re-encodes at the current quality
                            // and then lowers it by 10, so a first encode of 500 KB is redone at
                            // 100, then 90, then 80 and so on until it fits.
                            while (baostream.toByteArray().size / 1024 > 300) {
                                baostream.reset()
                                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baostream)
                                quality -= 10
                            }
                            val context = this@PictureCompressActivity.context
                            // Each picture's folder is named from the time it is saved, to the
                            // second, so a pass that crosses a second boundary writes into more
                            // than one dated folder.
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                            val targetPath = getSavePicturePath(context) + context.getString(R.string.storage_picture_compress_path) +
                                    File.separator + dateFormat.format(Date(System.currentTimeMillis())) + File.separator
                            val fileName = getImageName()
                            val targetFile = File(targetPath, fileName)
                            // 检查父目录是否存在
                            val parentDir = targetFile.parentFile
                            if (parentDir != null && !parentDir.exists()) {
                                parentDir.mkdirs()
                            }
                            // A file that cannot be written (storage full) stops the run the same
                            // way.
                            try {
                                FileOutputStream(targetFile).use { stream -> stream.write(baostream.toByteArray()) }
                            } catch (e: IOException) {
                                dismissLoadingWithToast(this@PictureCompressActivity.activity, R.string.picture_save_failed)
                                return
                            }
                            // 回收缩放后的位图
                            scaleBitmap.recycle()
                            // The path is added only after the write succeeded, so every path here
                            // points to a written file.
                            compressedPaths.add(targetFile.absolutePath)
                        }
                        // Reached only when every entry was decoded and written.
                        runOnUiThread {
                            LoadingDialogHelper.dismissDialog(this@PictureCompressActivity.activity)
                            val builder = DialogHelper.MessageDialogBuilder(this@PictureCompressActivity.activity)
                            builder.setMessage(R.string.picture_compress_success)
                            builder.setNegativeButton(R.string.all_cancel, object : DialogHelper.OnDialogClickListener {
                                override fun onClick(dialog: Dialog) {
                                    dialog.dismiss()
                                }
                            })
                            builder.setPositiveButton(R.string.all_look_view, object : DialogHelper.OnDialogClickListener {
                                override fun onClick(dialog: Dialog) {
                                    dialog.dismiss()
                                    PicturePreviewActivity.start(this@PictureCompressActivity.activity, compressedPaths)
                                }
                            })
                            builder.create()
                            // 压缩完成后清空已选列表，下一次只压缩新选的图片
                            entities.clear()
                            mPictureCompressAdapter.notifyDataSetChanged()
                        }
                    }
                }).start()

            }
        }
    }

    /**
     * Handles the picker result: each OK result with a URI appends one entry at the end of the
     * list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                114 -> {
                    val uri = data?.data
                    if (uri != null) {
                        // The file_name extra is required; a result that carries a URI but no name
                        // throws at the !! below.
                        val name = data.getStringExtra("file_name")
                        entities.add(CompressEntity(uri, name!!))
                        // The new entry is the last one, so only that row is inserted rather than
                        // rebinding the whole list.
                        mPictureCompressAdapter.notifyItemInserted(mPictureCompressAdapter.itemCount - 1)
                    }
                }
            }

        }
    }

}
