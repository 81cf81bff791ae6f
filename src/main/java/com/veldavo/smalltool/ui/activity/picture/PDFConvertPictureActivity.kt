/*
 * Opens a picked PDF with PdfRenderer, pages through it in a ViewPager, and saves either the shown
 * page or every page as a JPEG. onActivityResult swaps in a new renderer after closing the old one
 * under its own lock, and the pager's page-change listener keeps currentPage and the page counter
 * in step. Both save buttons start a worker thread that renders pages into bitmaps sized against a
 * 1080 by 1920 target, under that same lock, after checking that the renderer is still the
 * activity's. Results are reported on the UI thread, and onDestroy closes the renderer the same
 * way so tasks in flight stop.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import app.adapter.PdfPagerAdapter
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.utils.saveJpeg
import com.veldavo.smalltool.utils.createPictureFile
import kotlin.math.min

class PDFConvertPictureActivity : BaseActivity() {
    /**
     * Log tag used by both render tasks.
     */
    val tag = "PDFConvertPictureActivi"

    lateinit var pagerView: ViewPager
    lateinit var selectView: TextView
    lateinit var saveView: TextView
    lateinit var pointerView: TextView
    lateinit var pageView: TextView
    /**
     * 0-based index of the page shown in the pager; set by onPageSelected, reset to 0 for each new
     * file, and read by RenderPageTask on its worker thread.
     */
    var currentPage = 0
    /**
     * Null until a PDF opens and again after it is closed. Tasks compare it by identity with the
     * renderer they were given, and this object is also the lock for every page render.
     */
    var pdfRenderer: PdfRenderer? = null
    /**
     * Taken from the picker's result and passed to createPictureFile as the base for each saved
     * page's file.
     */
    var fileTitle = ""

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pdf_convert_picture
    }

    override fun initViews() {
        pagerView = findViewById(R.id.vp_pdf_to_picture)
        selectView = findViewById(R.id.tv_pfd_to_picture_select)
        saveView = findViewById(R.id.tv_pdf_to_picture_save)
        pointerView = findViewById(R.id.tv_pfd_to_picture_pointer)
        pageView = findViewById(R.id.tv_pdf_to_picture_page)
    }

    override fun initTitle() {
        selectView.setOnClickListener { launchFileSelectActivity(activity, 1004) }
        // Tapping the page label saves only the page currently shown; the save label saves all
        // pages.
        pageView.setOnClickListener(ConvertCurrentPageListener(this))
        saveView.setOnClickListener(SaveAllPagesListener(this))
        pagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Stored for RenderPageTask, which reads it when it runs rather than at the tap.
                currentPage = position
                // The pager index is 0-based, so the counter shows position + 1 of the total.
                pointerView.text = StringBuilder().append(position + 1).append("/").append(pdfRenderer?.pageCount).toString()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun initToolbar() {
        pointerView.visibility = View.INVISIBLE
        // Keeps up to eight pages on each side of the current one alive in the pager.
        pagerView.offscreenPageLimit = 8
    }

    override fun initData() {}
    override fun initListeners() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && 114 == requestCode) {
            if (data != null) {
                val fileUri = data.data
                if (fileUri != null) {
                    // The previous renderer is closed before a new file is opened, so only one
                    // renderer is open at a time. The lock waits for a save task's current page;
                    // the task then sees the renderer gone and stops.
                    if (pdfRenderer != null) {
                        synchronized(pdfRenderer!!) {
                            pdfRenderer!!.close()
                            pdfRenderer = null
                        }
                    }
                    // The !! makes the title extra required; a result without it throws
                    // NullPointerException before the new file is opened.
                    fileTitle = data.getStringExtra("file_title_name")!!
                    val parcelFileDescriptor = contentResolver.openFileDescriptor(fileUri, "r")
                    // The new adapter starts at page 0, so the index is reset here, and the
                    // counter is set below, instead of waiting for a page change.
                    currentPage = 0
                    if (parcelFileDescriptor != null) {
                        pdfRenderer = try {
                            PdfRenderer(parcelFileDescriptor)
                        } catch (e: Exception) {
                            // Not a PDF, damaged or locked: the descriptor is closed and the pages
                            // of the closed renderer are taken off the pager.
                            parcelFileDescriptor.close()
                            pagerView.adapter = null
                            pointerView.visibility = View.INVISIBLE
                            null
                        }
                        pdfRenderer?.let { renderer ->
                            pagerView.adapter = PdfPagerAdapter(context, renderer)
                            // A document with no pages gets an empty pager and no counter text.
                            if (renderer.pageCount > 0) {
                                pointerView.visibility = View.VISIBLE
                                pointerView.text = StringBuilder().append("1/").append(renderer.pageCount).toString()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Closed under the renderer's lock, so a task that is mid-page finishes that page first, then
     * finds pdfRenderer null at its next check and stops.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (pdfRenderer != null) {
            synchronized(pdfRenderer!!) {
                pdfRenderer!!.close()
                pdfRenderer = null
            }
        }
    }

    /**
     * Nested, not inner, so it reaches the activity through the reference passed in; its task
     * reads the activity's fields through this listener.
     */
    class SaveAllPagesListener(activity: PDFConvertPictureActivity) : View.OnClickListener {
        private val activity: PDFConvertPictureActivity = activity

        override fun onClick(v: View?) {
            if (activity.pdfRenderer != null) {
                LoadingDialogHelper.showDialog(activity.activity)
                // The task keeps the renderer that was current at the tap; that captured object is
                // what the identity check in run compares against.
                Thread(SaveAllPagesTask(activity.pdfRenderer!!, this)).start()
            }
        }

        class SaveAllPagesTask(
            private val pdfRenderer: PdfRenderer,
            private val saveAllPagesListener: SaveAllPagesListener
        ) : Runnable {
            override fun run() {
                // PdfRenderer allows one open page at a time and is not thread-safe: each page is
                // rendered under the renderer's lock, which the pager and the other tasks take too.
                for (i in 0 until pdfRenderer.pageCount) synchronized(pdfRenderer) {
                    // Another file was picked or the screen closed: the renderer is closed, so stop.
                    if (saveAllPagesListener.activity.pdfRenderer !== pdfRenderer) return
                    val page = pdfRenderer.openPage(i)
                    val bitmap: Bitmap
                    // Page sizes from PdfRenderer are in points, 72 per inch, so this integer
                    // factor is the screen's dpi divided by 72 and rounded down; at 440 dpi it is
                    // 6.
                    val canvasWidth = page.width * (saveAllPagesListener.activity.resources.displayMetrics.densityDpi / 72) //页面宽度
                    val canvasHeight = page.height * (saveAllPagesListener.activity.resources.displayMetrics.densityDpi / 72) //页面高度
                    val scaleX = canvasWidth.toFloat() / 1080.0f //图片需要缩放的比例
                    val scaleY = canvasHeight.toFloat() / 1920.0f
                    // Dividing by the smaller ratio puts one side exactly on its target and pushes
                    // the other past it, keeping the aspect ratio, and the density factor cancels
                    // out. For a 612 by 792 point page the height ratio is smaller, so the bitmap
                    // comes out 1483 by 1920.
                    val scale = min(scaleX, scaleY)
                    val x = (canvasWidth.toFloat() / scale).toInt() //根据需要画的页面缩放后的宽高设置图片的宽高
                    val y = (canvasHeight.toFloat() / scale).toInt()
                    Log.i(saveAllPagesListener.activity.tag, "onActivityResultX: $x")
                    Log.i(saveAllPagesListener.activity.tag, "onActivityResultY: $y")
                    // ARGB_8888 takes 4 bytes per pixel, about 11 MB at 1483 by 1920.
                    bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // JPEG has no alpha channel; the white fill gives a page with a transparent
                    // background a white one in the saved file.
                    canvas.drawColor(Color.WHITE)
                    canvas.drawBitmap(bitmap, 0f, 0f, null)
                    val renderFlag = PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                    // The destination rectangle covers the whole bitmap and no transform is given,
                    // so the page is drawn across the full bitmap.
                    page.render(bitmap, Rect(0, 0, x, y), null, renderFlag)
                    // Files are numbered from 1, one file per page.
                    val file = createPictureFile(
                        saveAllPagesListener.activity.context,
                        saveAllPagesListener.activity.fileTitle,
                        i + 1
                    )
                    // A file that cannot be written (storage full) closes the loading dialog with
                    // a toast instead of the success one.
                    if (!saveJpeg(saveAllPagesListener.activity.activity, bitmap, file)) {
                        // The page is closed before leaving because the renderer will not open
                        // another page while one is still open.
                        page.close()
                        return
                    }
                    page.close()
                    // Frees the pixels before the next page's bitmap is allocated, so the loop
                    // holds one large bitmap at a time.
                    bitmap.recycle()
                }
                // Reached only after every page was saved; the dialog and the toast must be
                // handled on the UI thread.
                saveAllPagesListener.activity.runOnUiThread {
                    LoadingDialogHelper.dismissDialog(saveAllPagesListener.activity.activity)
                    val context = saveAllPagesListener.activity.context
                    // One Toast held in ToastHolder is created once and then reused, with its text
                    // reset each time.
                    if (ToastHolder.toast == null) {
                        ToastHolder.toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT)
                    }
                    ToastHolder.toast?.setText("保存成功")
                    // When the context is an activity that is finishing or destroyed, no toast is
                    // shown; the dialog has already been dismissed.
                    if (context is Activity) {
                        if (!context.isFinishing && !context.isDestroyed) {
                            ToastHolder.toast?.show()
                        }
                    } else {
                        ToastHolder.toast?.show()
                    }
                }
            }
        }
    }

    /**
     * Same pattern as SaveAllPagesListener, but it saves only the page at currentPage and then
     * offers to preview it.
     */
    class ConvertCurrentPageListener(activity: PDFConvertPictureActivity) : View.OnClickListener {
        private val activity: PDFConvertPictureActivity = activity

        override fun onClick(v: View?) {
            if (activity.pdfRenderer != null) {
                LoadingDialogHelper.showDialog(activity.activity)
                Thread(RenderPageTask(activity.pdfRenderer!!, this)).start()
            }
        }

        class RenderPageTask(
            private val pdfRenderer: PdfRenderer,
            private val listener: ConvertCurrentPageListener
        ) : Runnable {
            /**
             * The whole task, including the identity check, runs under the renderer's lock, so it
             * waits for a save-all page or a close in progress.
             */
            override fun run() = synchronized(pdfRenderer) {
                // Another file was picked or the screen closed: the renderer is closed, so stop.
                if (listener.activity.pdfRenderer !== pdfRenderer) return@synchronized
                // currentPage is read here, under the lock, so a swipe made before the task got
                // the lock changes which page is saved.
                val page = pdfRenderer.openPage(listener.activity.currentPage)
                val bitmap: Bitmap
                val canvasWidth = page.width * (listener.activity.resources.displayMetrics.densityDpi / 72) //页面宽度
                val canvasHeight = page.height * (listener.activity.resources.displayMetrics.densityDpi / 72) //页面高度
                val scaleX = canvasWidth.toFloat() / 1080.0f //图片需要缩放的比例
                val scaleY = canvasHeight.toFloat() / 1920.0f
                val scale = min(scaleX, scaleY)
                val x = (canvasWidth.toFloat() / scale).toInt() //根据需要画的页面缩放后的宽高设置图片的宽高
                val y = (canvasHeight.toFloat() / scale).toInt()
                Log.i(listener.activity.tag, "onActivityResultX: $x")
                Log.i(listener.activity.tag, "onActivityResultY: $y")
                bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                val renderFlag = PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                page.render(bitmap, Rect(0, 0, x, y), null, renderFlag)
                val file = createPictureFile(listener.activity.context, listener.activity.fileTitle, listener.activity.currentPage + 1)
                // A file that cannot be written closes the loading dialog with a toast.
                if (!saveJpeg(listener.activity.activity, bitmap, file)) {
                    page.close()
                    return@synchronized
                }
                page.close()
                bitmap.recycle()
                // After a successful save the loading dialog is swapped for a confirm dialog;
                // confirming opens PicturePreviewActivity with just this file's path.
                listener.activity.runOnUiThread {
                    LoadingDialogHelper.dismissDialog(listener.activity.activity)
                    val builder = DialogHelper.MessageDialogBuilder(listener.activity.activity)
                    builder.setMessage(R.string.dialog_message_is_show_picture)
                    builder.setNegativeButton(R.string.button_text_cancel,
                        object : DialogHelper.OnDialogClickListener {
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                            }
                        })
                    builder.setPositiveButton(R.string.button_text_sure,
                        object : DialogHelper.OnDialogClickListener {
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                                PicturePreviewActivity.start(listener.activity.activity, arrayListOf(file.absolutePath))
                            }
                        })
                    builder.create()
                }
            }
        }
    }
}
