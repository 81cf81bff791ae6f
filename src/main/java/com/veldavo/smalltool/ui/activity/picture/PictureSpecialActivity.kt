/*
 * Lets the user pick an image, choose one of five effects from a list dialog, preview the result
 * in an ImageView and save the processed bitmap. Two fields are the shared state: the picker
 * result sets mImageUri and the dialog sets mStyleIndex, and each change calls applyImage to
 * redraw the preview. createTransformation turns the index into a Glide bitmap transformation for
 * both the preview and the save path. Saving goes through SaveClickListener, which loads the image
 * again as a Bitmap with the same transformation and hands it to SaveBitmapTarget.
 * SaveBitmapTarget builds the output file and starts SaveSpecialBitmapTask on a new thread.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import app.dialogs.DialogHelper
import app.dialogs.ImageLoader
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import picture.action.SaveSpecialBitmapTask
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation
import com.veldavo.smalltool.utils.getImageName
import com.veldavo.smalltool.utils.getSavePicturePath
import java.io.File

/**
 *    特效处理
 */
class PictureSpecialActivity : BaseActivity() {

    /**
     * Stays null until a picker result with RESULT_OK arrives. While it is null, applyImage and
     * the save listener both show a toast and stop.
     */
    private var mImageUri: Uri? = null
    private lateinit var ivPictureSpecial: ImageView
    private lateinit var tvPictureBlurSelect: TextView
    private lateinit var tvPictureBlurSave: TextView
    /**
     * Index into special_titles. Values 1 to 5 select an effect in createTransformation, and any
     * other value, including the starting 0, means no effect.
     */
    private var mStyleIndex = 0

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.picture_activity_special
    }

    override fun initToolbar() {}

    /**
     * These listeners use the lateinit views assigned in initViews, so initViews must run first or
     * the access throws.
     */
    override fun initTitle() {
        // The index confirmed in the dialog replaces mStyleIndex and the preview is redrawn at
        // once. Cancel only closes the dialog, so the style stays as it was.
        customTitle.setOnMoreClickListener(View.OnClickListener {
            // The resource array holds CharSequence items, and the list builder takes Strings, so
            // each item is converted.
            val items = resources.getTextArray(R.array.special_titles)
            val list = arrayListOf<String>()
            for (string in items) {
                list.add(string.toString())
            }
            val builder = DialogHelper.ListDialogBuilder(activity, list)
            builder.setTitle(R.string.picture_title_special)
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.cancelable = false
            // Preselects the current style, so reopening the dialog shows the last confirmed
            // choice.
            builder.selectedPosition = mStyleIndex
            builder.setPositiveButton(R.string.common_confirm,
                    DialogHelper.OnItemSelectListener {
                        dialog: Dialog, which: Int ->
                        dialog.dismiss()
                        mStyleIndex = which
                        applyImage()
                    })
            builder.setNegativeButton(R.string.common_cancel,
                    DialogHelper.OnItemSelectListener {
                        dialog: Dialog, which: Int ->
                        dialog.dismiss()
                    })
            builder.show()
        })
        //保存到文件中
        tvPictureBlurSave.setOnClickListener(SaveClickListener(this))

        // 选择图片
        tvPictureBlurSelect.setOnClickListener {
            launchFileSelectActivity(activity, 1001)
        }
    }

    override fun initListeners() {}

    override fun initViews() {
        tvPictureBlurSave = findViewById(R.id.tv_picture_blur_save)
        ivPictureSpecial = findViewById<ImageView>(R.id.iv_picture_special)
        customTitle = findViewById(R.id.custom_title)
        tvPictureBlurSelect = findViewById(R.id.tv_picture_blur_select)
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The URI is taken only for request code 114. A null intent or a null data URI leaves
        // mImageUri null, so applyImage then shows the no-selection toast.
        if (resultCode == Activity.RESULT_OK && requestCode == 114) {
            mImageUri = data?.data
            applyImage()
        }
    }

    /**
     * 创建转换对象
     */
    private fun createTransformation(): Transformation<Bitmap>? {
        // For example, index 1 gives a blur with radius 30 and index 4 a pixelation filter with
        // pixel size 20. Any index outside 1 to 5 returns null, which callers treat as the
        // original image.
        return when (mStyleIndex) {
            1 -> return BlurTransformation(30)
            2 -> return GrayscaleTransformation()
            3 -> return SepiaFilterTransformation()
            4 -> return PixelationFilterTransformation(20F)
            5 -> return SketchFilterTransformation()
            else -> null
        }
    }

    /**
     * Redraws the preview from the current URI and style.
     */
    private fun applyImage() {

        // 如果没有选择图片
        if (mImageUri == null) {
            // One toast is shared through ToastHolder: it is created once and then reused with new
            // text, so repeated taps update one toast instead of queueing several. It is shown
            // only while the activity is neither finishing nor destroyed.
            val ctx = context!!
            if (ToastHolder.toast == null) {
                ToastHolder.toast = Toast.makeText(ctx, R.string.picture_no_select_tips, Toast.LENGTH_SHORT)
            }
            ToastHolder.toast?.setText(R.string.picture_no_select_tips)
            if (ctx is Activity) {
                if (!ctx.isFinishing && !ctx.isDestroyed) {
                    ToastHolder.toast?.show()
                }
            } else {
                ToastHolder.toast?.show()
            }
            return
        }

        // 如果没有选择特效
        val transformation = createTransformation()
        if (transformation == null) {
            // With no effect, the image is loaded through ImageLoader.delegate without a loading
            // dialog. If the delegate is null, nothing is loaded.
            ImageLoader.delegate?.loadUri(activity, mImageUri!!, ivPictureSpecial)
            return
        }
        // The dialog is dismissed from both the failure and the success callback, so it closes
        // either way. Returning false lets Glide still apply its own handling to the view.
        LoadingDialogHelper.showDialog(activity)
        Glide.with(activity)
                .load(mImageUri)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>, isFirstResource: Boolean): Boolean {
                        LoadingDialogHelper.dismissDialog(activity)
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        LoadingDialogHelper.dismissDialog(activity)
                        return false
                    }

                })
                .placeholder(R.drawable.picture_logo_ic)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(ivPictureSpecial)
    }

    /**
     * Reads the activity's URI and style at click time, so the saved image uses the effect chosen
     * at that moment. With no effect selected, it returns without saving and without any message.
     */
    class SaveClickListener(val owner: PictureSpecialActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (owner.mImageUri == null) {
                //没有选择图片
                val ctx = owner.context!!
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(ctx, R.string.picture_no_select_tips, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.picture_no_select_tips)
                if (ctx is Activity) {
                    if (!ctx.isFinishing && !ctx.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
                return
            }
            val transformation = owner.createTransformation()
            if (transformation == null) {
                return
            }
            LoadingDialogHelper.showDialog(owner.activity)
            // The image is loaded asBitmap into a custom target instead of the view, so the
            // transformed pixels reach SaveBitmapTarget as a Bitmap that can be written out.
            Glide.with(owner.activity)
                    .asBitmap()
                    .load(owner.mImageUri)
                    .apply(RequestOptions.bitmapTransform(transformation))
                    .into(SaveBitmapTarget(this))
        }

        /**
         * Only onResourceReady is overridden, so a failed load gives this target no callback.
         */
        class SaveBitmapTarget(val listener: SaveClickListener) : SimpleTarget<Bitmap>() {

            /**
             * Runs when Glide delivers the transformed bitmap. The style is read again here, so it
             * decides the target folder at delivery time.
             */
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                var file: File? = null
                // Each style writes into its own directory. That directory is the string resource
                // formatted with getSavePicturePath plus a trailing separator, and the name comes from
                // getImageName(). The parent directory is created if missing, and the result
                // of mkdirs is not checked.
                when (listener.owner.mStyleIndex) {
                    1 -> {
                        val context = listener.owner.context!!
                        // The formatted directory string and File.separator are joined, and
                        // getImageName() is added as the child name. The new file's parentFile is
                        // therefore that directory.
                        file = File(String.format("%s%s", context.getString(R.string.picture_default_blur_path, getSavePicturePath(context)).toString(), File.separator), getImageName())
                        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
                    }
                    2 -> {
                        val context = listener.owner.context!!
                        file = File(String.format("%s%s", context.getString(R.string.picture_default_gray_path, getSavePicturePath(context)).toString(), File.separator), getImageName())
                        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
                    }
                    3 -> {
                        val context = listener.owner.context!!
                        file = File(String.format("%s%s", context.getString(R.string.picture_default_sepia_path, getSavePicturePath(context)).toString(), File.separator), getImageName())
                        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
                    }
                    4 -> {
                        val context = listener.owner.context!!
                        file = File(String.format("%s%s", context.getString(R.string.picture_default_pixe_path, getSavePicturePath(context)).toString(), File.separator), getImageName())
                        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
                    }
                    5 -> {
                        val context = listener.owner.context!!
                        file = File(String.format("%s%s", context.getString(R.string.picture_default_sketch_path, getSavePicturePath(context)).toString(), File.separator), getImageName())
                        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
                    }
                    else -> {
                        val context = listener.owner.context!!
                        file = File(String.format("%s%s", context.getString(R.string.picture_default_path, getSavePicturePath(context)).toString(), File.separator), getImageName())
                        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
                    }
                }
                // Every branch assigns file, so the non-null assertion holds. The task gets this
                // target, the file and the bitmap, and runs on a plain new Thread rather than the
                // calling thread.
                Thread(SaveSpecialBitmapTask(this, file!!, resource)).start()
            }
        }
    }

}
