/*
 * Pulls nine still frames from a chosen video, shows them in a swipeable pager and saves the frame
 * on the current page as a JPEG. When a result arrives for request 114, onActivityResult reads the
 * video length with MediaPlayer, picks a frame gap, and asks Glide for nine frames from a worker
 * thread. Each decoded frame is inserted into bitmaps and imageViews in time order, and the pager
 * adapter is set once all nine are in. The save button depends on videoName and bitmaps, which
 * only that result fills, so a video must be loaded before saving works. ScaleTransformer shrinks
 * the pages beside the current one.
 */
package com.veldavo.smalltool.ui.activity.audio_video

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import com.veldavo.smalltool.utils.getImageName
import com.veldavo.smalltool.utils.getSavePicturePath
import app.dialogs.LoadingDialogHelper
import app.dialogs.DialogHelper.MessageDialogBuilder
import app.dialogs.DialogHelper
import app.dialogs.ToastHolder
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import kotlin.math.abs
import kotlin.math.max

class VideoGetPictureActivity : BaseActivity() {
    /**
     * Holds the title extra from the last video result. A non-empty value is one of the save
     * preconditions, and it also names the folder the frames are saved in.
     */
    var videoName: String = ""
    /**
     * Stays in step with imageViews, in frame-time order, so a pager index picks the matching
     * bitmap for saving.
     */
    val bitmaps = mutableListOf<Bitmap>()
    val imageViews = mutableListOf<ImageView>()
    lateinit var selectButton: TextView
    lateinit var saveButton: TextView
    lateinit var viewPager: ViewPager

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_video_get_picture

    override fun initViews() {
        selectButton = findViewById(R.id.tv_video_to_picture_select)
        saveButton = findViewById(R.id.tv_video_to_picture_save)
        viewPager = findViewById(R.id.vp_video_to_picture)
    }

    override fun initData() {}

    override fun initToolbar() {
        // Keeps up to three pages on each side alive. Turning off child clipping lets neighbouring
        // pages show in the margin around the current page.
        viewPager.offscreenPageLimit = 3
        viewPager.pageMargin = resources.getDimension(R.dimen.dp_16).toInt()
        viewPager.clipChildren = false
        viewPager.setPageTransformer(true, ScaleTransformer())
    }

    override fun initListeners() {}

    override fun initTitle() {
        selectButton.setOnClickListener {
            launchFileSelectActivity(activity, 1003)
        }

        saveButton.setOnClickListener {
            // With no video chosen or no frames decoded yet, nothing is saved and a toast appears
            // instead.
            if (videoName.isNotEmpty() && bitmaps.size != 0) {
                LoadingDialogHelper.showDialog(activity)
                // The pager pages come from imageViews, whose order matches bitmaps, so
                // currentItem is also the index of the visible frame here.
                Flowable.just(bitmaps[viewPager.currentItem])
                        .observeOn(Schedulers.io()).map { bitmap: Bitmap ->
                    val path = "${getSavePicturePath(context)}${context.getString(R.string.text_app_directory)}${File.separator}$videoName${File.separator}"
                    val file = File(path, getImageName())
                    val parentFile = file.parentFile

                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs()
                    }

                    val fileOutputStream = FileOutputStream(file)
                    // Writes at JPEG quality 100, the highest setting, and then flushes and closes
                    // the stream before the File is handed to the main thread.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    file
                }.observeOn(AndroidSchedulers.mainThread()).subscribe { file: File ->

                        LoadingDialogHelper.dismissDialog(activity)

                        val builder = MessageDialogBuilder(activity)

                        builder.setMessage(R.string.dialog_save_success)
                        builder.setNegativeButton(R.string.dismiss, DialogHelper.OnDialogClickListener { dialog ->
                            dialog.dismiss()
                        })
                        // Preview opens PicturePreviewActivity with a one-element list holding
                        // only the file just written.
                        builder.setPositiveButton(R.string.preview, DialogHelper.OnDialogClickListener { dialog ->
                            dialog.dismiss()
                            PicturePreviewActivity.start(activity, arrayListOf(file.absolutePath))
                        })
                        builder.create()
                }
            }else {
                val currentContext = context
                // The toast is created once in ToastHolder and then re-texted. Repeated taps
                // update a single shared toast rather than building a new one each time.
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(currentContext,
                            "\u8bf7\u9009\u62e9\u4e00\u4e2a\u89c6\u9891\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText("\u8bf7\u9009\u62e9\u4e00\u4e2a\u89c6\u9891\u540e\u91cd\u8bd5\uff01")
                // Only show the toast while the hosting activity is still alive
                if (currentContext is Activity) {
                    if (!currentContext.isFinishing && !currentContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 114 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if(null != uri){
                // The result must carry the file_title_name extra, otherwise the !! throws.
                videoName = data.getStringExtra("file_title_name")!!
                // Both lists are emptied before a new load, so the nine-frame count and the
                // ordering by tag start fresh.
                bitmaps.clear()
                imageViews.clear()
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(context ,uri)
                mediaPlayer.prepare()
                val duration = mediaPlayer.duration
                // Integer division drops the remainder. For example, 5999 ms gives 5 seconds and
                // so the 222 ms gap.
                val seconds = duration / 1000
                // Gap between extracted frames in milliseconds, depending on the video length
                val span =
                        when {
                            // For an 8-second video the gap is 333 ms, so frames are taken at 333,
                            // 666, up to 2997 ms. Each video of more than 10 seconds gets the 444
                            // ms gap and ends its frames at 3996 ms.
                            seconds <= 5 -> 222L
                            seconds <= 10 -> 333L
                            else -> 444L
                        }

                LoadingDialogHelper.showDialog(activity)

                Thread(Runnable {
                    for (i in 1..9){
                        // Glide expects the frame position in microseconds
                        val requestOptions = RequestOptions().set(VideoDecoder.TARGET_FRAME, span * i * 1000)
                        val requestBuilder = Glide.with(activity).setDefaultRequestOptions(requestOptions).asBitmap().load(uri)
                        requestBuilder.into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                val imageView = ImageView(context)
                                imageView.setImageBitmap(resource)
                                // Loads complete in any order: each frame goes after the earlier
                                // frames, so the lists keep time order. The pager is built only
                                // once all nine frames are in.
                                imageView.tag = i
                                // Counts the frames already stored that belong earlier in time.
                                // For example, if frames 3 and 7 are in and frame 5 arrives, one
                                // earlier frame is found, so frame 5 is inserted at index 1,
                                // between them.
                                val position = imageViews.count { (it.tag as Int) < i }
                                bitmaps.add(position, resource)
                                imageViews.add(position, imageView)
                                // This is true only when the ninth frame arrives, so the adapter
                                // is set once per load.
                                if(bitmaps.size == 9){
                                    runOnUiThread {
                                        LoadingDialogHelper.dismissDialog(activity)
                                        viewPager.adapter = object : PagerAdapter() {
                                            override fun getCount() = imageViews.size

                                            // Each page object is its ImageView, so a view matches
                                            // only itself.
                                            override fun isViewFromObject(view: View, obj: Any) = view == obj

                                            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                                                val page = imageViews[position]
                                                container.addView(page)
                                                return page
                                            }

                                            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                                                // Removing the view lets the same ImageView be added
                                                // again when the page comes back into range.
                                                container.removeView(obj as View)
                                            }
                                        }
                                    }
                                }
                            }

                            // A frame that cannot be decoded leaves the nine incomplete, so the
                            // progress dialog is closed instead of waiting for it.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                LoadingDialogHelper.dismissDialog(activity)
                            }
                        })
                    }
                }).start()
            }
        }
    }

    /**
     * Leaves the centred page at full height and shrinks pages towards it as they move away, never
     * below mMinScale.
     */
    class ScaleTransformer : ViewPager.PageTransformer {
        val mMinScale: Float = 0.9f

        override fun transformPage(page: View, position: Float) {
            // At position 0.05 the scale is max(0.9, 0.95) = 0.95. At 0.5 the scale is held at
            // 0.9, and beyond ±1 the outer branches also apply 0.9.
            val scale = max(mMinScale, (1f - abs(position)))
            when {
                position < -1 -> page.scaleY = mMinScale
                position <= 0 -> page.scaleY = scale
                position <= 1 -> page.scaleY = scale
                else -> page.scaleY = mMinScale
            }
        }
    }
}
