/*
 * Loads the current system wallpaper into an image view and can save it as a JPEG file. Storage
 * permission is checked first. If it is missing, it is requested with request code 1, and the
 * result callback loads the wallpaper once it is granted. loadWallpaper turns the wallpaper
 * drawable into wallpaperBitmap on a background thread and shows it on the UI thread. The save
 * listener reads that shared field, writes the file on another thread, and offers to open it in
 * PicturePreviewActivity. Each background step shows the loading dialog before it starts and
 * dismisses it on the UI thread.
 */
package com.veldavo.smalltool.ui.activity.other

import android.app.Dialog
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import com.veldavo.smalltool.utils.getImageName
import com.veldavo.smalltool.utils.getSavePicturePath
import permission.Permissions
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 获取当前桌面壁纸
 */
class GetDesktopWallpaperActivity : BaseActivity(){
    /**壁纸图片*/
    private var wallpaperBitmap: Bitmap? = null

    /**展示背景*/
    private lateinit var wallpaperView : ImageView

    /**保存到本地*/
    private lateinit var saveButton : TextView

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_desktop_wallpaper

    override fun initToolbar() {
    }

    override fun initViews() {
        wallpaperView = findViewById(R.id.iv_wallpaper)
        saveButton = findViewById(R.id.tv_wallpaper)
    }

    override fun initData() {
    }

    override fun initListeners() {
        if (PermissionUtils.hasSelfPermissions(this,*Permissions.STORAGE_PERMISSIONS)) {// 检查是否有该权限
            // 有了权限，具体的动作
            loadWallpaper()
        } else {// 没有权限，则请求用户授权
            // The request code 1 must match the check in onRequestPermissionsResult, or a grant
            // would never trigger loading.
            ActivityCompat.requestPermissions(this, Permissions.STORAGE_PERMISSIONS, 1)
        }
    }

    override fun initTitle() {
        saveButton.setOnClickListener(WallpaperSaveClickListener(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If any permission is denied, nothing is loaded and the image stays empty; saving then
        // does nothing because the bitmap is null.
        if(requestCode == 1 && PermissionUtils.verifyPermissions(*grantResults)){
            loadWallpaper()
        }
    }

    private fun loadWallpaper(){
        LoadingDialogHelper.showDialog(activity)

        Thread(Runnable {
            val wallpaperManager =  WallpaperManager.getInstance(context)

            val drawable = wallpaperManager.drawable
            // A BitmapDrawable already holds a bitmap, so it is reused; any other drawable is
            // rendered onto a new bitmap below.
            if (drawable is BitmapDrawable) {
                wallpaperBitmap = drawable.bitmap
            } else {
                val intrinsicWidth = drawable.intrinsicWidth
                val intrinsicHeight = drawable.intrinsicHeight

                // Opaque wallpapers use RGB_565 at 2 bytes per pixel instead of 4, halving memory;
                // anything with transparency keeps ARGB_8888.
                val bitmapConfig = if (drawable.opacity != PixelFormat.OPAQUE)
                    Bitmap.Config.ARGB_8888
                else
                    Bitmap.Config.RGB_565
                wallpaperBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, bitmapConfig)
                val canvas = Canvas(wallpaperBitmap!!)
                // Bounds are set to the intrinsic size so the drawable fills exactly the new
                // bitmap.
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                drawable.draw(canvas)
            }

            runOnUiThread(Runnable {
                LoadingDialogHelper.dismissDialog(activity)
                // The view shows the drawable itself, while the bitmap is kept only for saving.
                wallpaperView.setImageDrawable(drawable)
            })
        }).start()
    }

    /**保存壁纸事件*/
    private class WallpaperSaveClickListener(private var activity: GetDesktopWallpaperActivity) : View.OnClickListener{
        override fun onClick(v: View?) {
            val bitmap = activity.wallpaperBitmap
            // A click before loading has set the bitmap does nothing.
            if (bitmap != null) {
                LoadingDialogHelper.showDialog(activity.activity)

                Thread(WallpaperSaveTask(bitmap,this)).start()
            }
        }

        private class WallpaperSaveTask(private val bitmap: Bitmap,private val listener: WallpaperSaveClickListener) : Runnable{
            override fun run() {
                val activity = listener.activity
                val context = activity.context
                // The folder path is the save-picture path followed by the app folder name and a
                // separator; getImageName supplies the file name.
                val dir = StringBuilder()
                    .append(getSavePicturePath(context))
                    .append(context.getString(R.string.app_dir_name))
                    .append(File.separator)
                    .toString()

                val file = File(dir, getImageName())
                val parent = file.parentFile
                // The result of mkdirs is not checked; if the folder is missing, opening the
                // stream below throws and the catch handles it.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs()
                }
                try {
                    FileOutputStream(file).use { outputStream ->
                        // JPEG at quality 100. JPEG keeps no alpha channel. A failed write (a full
                        // storage) makes compress return false rather than throw.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) throw IOException()
                        outputStream.flush()
                    }
                } catch (e: IOException) {
                    // The folder cannot be made or written: close the loading dialog, offer no preview.
                    activity.runOnUiThread(Runnable { LoadingDialogHelper.dismissDialog(activity.activity) })
                    return
                }

                activity.runOnUiThread(Runnable {
                    LoadingDialogHelper.dismissDialog(activity.activity)

                    val builder = DialogHelper.MessageDialogBuilder(activity.activity)
                    builder.setMessage(R.string.dialog_wallpaper_preview_message)
                    builder.setNegativeButton(R.string.no, DismissDialogListener())
                    builder.setPositiveButton(R.string.yes, object : DialogHelper.OnDialogClickListener{
                        override fun onClick(dialog: Dialog) {
                            dialog.dismiss()

                            // The preview gets a one-element list holding the saved file's
                            // absolute path.
                            PicturePreviewActivity.start(activity.activity,java.util.ArrayList<String>().apply {
                                this.add(file.absolutePath)
                            })
                        }
                    })
                    builder.show()
                })
            }

            /**
             * The negative button only closes the dialog.
             */
            private class DismissDialogListener : DialogHelper.OnDialogClickListener{
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                }
            }
        }
    }
}
