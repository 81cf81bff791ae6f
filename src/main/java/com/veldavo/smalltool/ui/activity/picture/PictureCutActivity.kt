/*
 * Lets the user pick one picture, crops it with UCrop into a new file under the app's cut folder,
 * and shows the result. Picking goes out to a file selector; its result builds the target file,
 * records it in outputFile and hands the source and target URIs to UCrop. On success the crop
 * result is only loaded into the image view, because UCrop has already written the file; the save
 * button then just releases outputFile and offers a preview. Choosing again while outputFile is
 * set first asks whether to keep or delete that crop.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.dialogs.DialogHelper
import app.dialogs.ImageLoader
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.utils.getImageName
import com.veldavo.smalltool.utils.getSavePicturePath
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * 图片裁剪页面
 */
class PictureCutActivity : BaseActivity() {

    lateinit var tvPictureCutSelect: TextView
    lateinit var tvPictureCutSave: TextView
    lateinit var ivPictureCutDisplay: AppCompatImageView
    /**
     * Set as soon as a crop is started and cleared once the result is saved or discarded, or the
     * crop is cancelled. While it is non-null, choosing another image first asks what to do with the
     * current crop.
     */
    var outputFile: File? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_cut
    }

    override fun initToolbar() {
    }

    override fun initViews() {

        tvPictureCutSelect = findViewById(R.id.tv_picture_cut_select)
        ivPictureCutDisplay = findViewById(R.id.iv_picture_cut_display)
        tvPictureCutSave = findViewById(R.id.tv_picture_cut_save)
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    override fun initTitle() {
        // Does nothing until a crop has been started, and saving writes nothing itself.
        tvPictureCutSave.setOnClickListener {
            if (outputFile != null) {
                // The path is copied before outputFile is cleared so the preview button can still
                // open it. Clearing it first means the next select goes straight to the picker
                // even if this dialog is cancelled.
                val outputPath = outputFile!!.absolutePath
                outputFile = null
                val builder = DialogHelper.MessageDialogBuilder(activity)
                builder.setMessage(R.string.all_save_success)
                builder.setNegativeButton(R.string.all_cancel, object : DialogHelper.OnDialogClickListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                builder.setPositiveButton(R.string.all_look_view, object : DialogHelper.OnDialogClickListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        PicturePreviewActivity.start(activity, arrayListOf(outputPath))
                    }
                })
                builder.create()
            }
        }
        tvPictureCutSelect.setOnClickListener {
            if (outputFile == null) {
                launchFileSelectActivity(activity, 1001)
            } else {
                val builder = DialogHelper.ConfirmDialogBuilder(activity)
                builder.title = "是否保存当前裁剪图片？"
                // Yes keeps the cropped file on disk and only forgets it; the image view still
                // shows it until a new crop loads.
                builder.setPositiveButton(R.string.all_yes, object : DialogHelper.OnDialogClickListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        outputFile = null
                        launchFileSelectActivity(activity, 1001)
                    }
                })
                // Deleting the file and resetting the image view to the add icon discards the crop
                // completely before picking again.
                builder.setNegativeButton(R.string.all_no_care, object : DialogHelper.OnDialogClickListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        outputFile?.delete()
                        outputFile = null
                        ivPictureCutDisplay.setImageResource(R.drawable.ic_add)
                        launchFileSelectActivity(activity, 1001)
                    }
                })
                builder.create()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed crop wrote no file, so there is nothing to save or ask about.
        if (requestCode == UCrop.REQUEST_CROP && resultCode != Activity.RESULT_OK) {
            outputFile = null
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // UCrop.getOutput reads the destination URI back from the result; if it is
                // missing, the view stays as it was.
                UCrop.REQUEST_CROP -> {
                    if (data != null) {
                        val output = UCrop.getOutput(data)
                        if (output != null) {
                            ImageLoader.delegate?.loadUri(context, output, ivPictureCutDisplay)
                        }
                    }
                }

                // The picked URI becomes the crop source. outputFile is set before UCrop starts,
                // and the select button relies on that to know a crop is under way.
                114 -> {
                    val sourceUri = data?.data
                    if (sourceUri != null) {
                        val context = this.context
                        val targetPath = getSavePicturePath(context) +
                                context.getString(R.string.storage_picture_cut_path) + File.separator
                        val fileName = getImageName()
                        val targetFile = File(targetPath, fileName)
                        // 检查父目录是否存在
                        val parentDir = targetFile.parentFile
                        // The parent folder is created before UCrop runs so the crop has somewhere
                        // to write.
                        if (parentDir != null && !parentDir.exists()) {
                            parentDir.mkdirs()
                        }
                        outputFile = targetFile
                        val uCrop = UCrop.of(sourceUri, Uri.fromFile(targetFile))
                        uCrop.start(activity)
                    }
                }
            }
        }
    }

}
