/*
 * Turns a picked video into an animated GIF and lets the user save it. After a pick, a worker
 * thread samples frames at a spacing set by convertMode and scales each frame down. It encodes
 * them into memory with GifEncoder, writes the GIF to a cache file and stores that path in
 * gifPath, which Glide then displays. The save button copies the cache file to the path from
 * getPictureGifPath, deletes the cache copy and offers a preview. The title bar's more button
 * changes the quality mode, which takes effect from the next conversion.
 */
package com.veldavo.smalltool.ui.activity.audio_video

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import app.dialogs.PrefsHelper
import app.gif.GifEncoder
import com.bumptech.glide.Glide
import com.veldavo.smalltool.utils.getGifName
import com.veldavo.smalltool.utils.getPictureGifPath
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.picture.PicturePreviewActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class VideoConverGifActivity : BaseActivity() {
    /**
     * Index into the video_conver_gif_mode array. It selects the sampling spacing: 1 gives 70 ms,
     * 2 gives 120 ms, and any other value gives 90 ms.
     */
    private var convertMode = 0
    /**
     * Holds every sampled frame, already scaled to the GIF's size, until encoding; cleared at the
     * start of each conversion.
     */
    private val frames: MutableList<Bitmap> = mutableListOf()
    /**
     * Path of the cached GIF; an empty string means there is nothing to save.
     */
    private var gifPath = ""

    private lateinit var saveButton: TextView
    private lateinit var selectButton: TextView
    private lateinit var displayView: ImageView

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.activity_video_convert_gif

    override fun initTitle() {
        saveButton.setOnClickListener{
            if (!TextUtils.isEmpty(gifPath)) {
                // The copy runs off the main thread. transferFrom copies the whole source, from
                // position 0 up to its size.
                Thread{
                    val output = getPictureGifPath(context)
                    val inChannel = FileInputStream(gifPath).channel
                    val outChannel = FileOutputStream(output).channel
                    outChannel.transferFrom(inChannel,0,inChannel.size())
                    inChannel.close()
                    outChannel.close()
                    // The cache copy is deleted once it has been copied; only the saved file
                    // remains.
                    File(gifPath).delete()
                    runOnUiThread{
                        // 缓存文件已删除，再点保存不应再去读它
                        gifPath = ""
                        DialogHelper.MessageDialogBuilder(activity).apply {
                            setMessage(R.string.query_success)
                            setNegativeButton(R.string.app_comm_cancel,object:DialogHelper.OnDialogClickListener{
                                override fun onClick(dialog: Dialog) {
                                    dialog.dismiss()
                                }
                            })
                            setPositiveButton(R.string.preview,object:DialogHelper.OnDialogClickListener{
                                override fun onClick(dialog: Dialog) {
                                    dialog.dismiss()
                                    // The preview opens the saved copy, because the cache file no
                                    // longer exists.
                                    PicturePreviewActivity.start(activity, arrayListOf(output.absolutePath))
                                }
                            })
                        }.create()

                    }
                }.start()
            }
        }

        customTitle.setOnMoreClickListener(View.OnClickListener {
            val array = resources.getTextArray(R.array.video_conver_gif_mode)
            val list = mutableListOf<String>()
            array.forEach{
                list.add(it.toString())
            }

            DialogHelper.ListDialogBuilder(activity, list).apply {
                title = "转换质量"
                cancelable = false
                // The dialog opens with the current mode already selected.
                selectedPosition = convertMode

                setPositiveButton(R.string.app_comm_sure, object : DialogHelper.OnItemSelectListener {
                    override fun onItemSelected(dialog: Dialog, which: Int) {
                        dialog.dismiss()
                        // Only updates the field, so the new spacing applies to the next pick and
                        // not to a GIF already made.
                        convertMode = which
                    }
                })

                setNegativeButton(R.string.app_comm_cancel, object : DialogHelper.OnItemSelectListener {
                    override fun onItemSelected(dialog: Dialog, which: Int) {
                        dialog.dismiss()
                    }
                })

            }.show()
        })

        selectButton.setOnClickListener { launchFileSelectActivity(activity,1003) }
    }

    override fun initData() {

    }

    override fun initToolbar() {
        // Needs PrefsHelper.delegate to be set, or the !! throws. A missing key gives mode 0,
        // which uses 90 ms spacing.
        convertMode = PrefsHelper.delegate?.getInt("video_convert_gif_key",0)!!
    }

    override fun initViews() {
        saveButton = findViewById(R.id.tv_video_conver_gif_save)
        selectButton = findViewById(R.id.tv_video_conver_gif_select)
        displayView = findViewById(R.id.iv_video_conver_gif_display)
        customTitle = findViewById(R.id.custom_title)
    }

    override fun initListeners() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 114 && data != null) {
            val uri = data.data
            if (uri != null) {
                // A placeholder image stays in view until the new GIF is loaded.
                displayView.setImageResource(R.drawable.pic_dong)
                LoadingDialogHelper.showDialog(activity)
                Thread{
                    // Frames from an earlier conversion are dropped before sampling starts.
                    frames.clear()
                    val retriever = MediaMetadataRetriever().apply {
                        setDataSource(context, uri)
                    }
                    // The duration is in milliseconds. When the metadata is missing it is null,
                    // and the whole sampling and encoding block below is skipped.
                    val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                    // sampling interval in milliseconds for the chosen quality
                    val delta = when(convertMode){
                        1 -> 70
                        2 -> 120
                        else -> 90
                    }
                    if (duration != null) {
                        // Sampling starts at one interval, not at 0. A 1000 ms clip at 90 ms is
                        // sampled at 90, 180, … 990, which gives 11 frames.
                        var time =  delta
                        while (time <= duration) {
                            // Milliseconds to microseconds; OPTION_CLOSEST asks for the exact
                            // frame rather than a nearby sync frame, and null frames are skipped.
                            // Only the scaled frame is kept, so a long clip does not hold every
                            // full-size frame in memory.
                            retriever.getFrameAtTime((time * 1000).toLong(),MediaMetadataRetriever.OPTION_CLOSEST)?.let {
                                // Portrait frames are scaled to a height of 480. For example,
                                // 1080×1920 gives a scale of 0.25, so the frame becomes 270×480.
                                val bitmap = if (it.height > it.width) {
                                    val width = it.width
                                    val height = it.height
                                    val scale =  480f/height
                                    val scaledWidth = (scale * width).toInt()
                                    Bitmap.createScaledBitmap(it, scaledWidth, 480, true)
                                }else if (it.width > it.height) {
                                    val width = it.width
                                    val height = it.height
                                    val scale = 320f/width
                                    val scaledHeight = (height * scale).toInt()
                                    Bitmap.createScaledBitmap(it, 320, scaledHeight, true)
                                } else {
                                    // Square frames become 320×320.
                                    Bitmap.createScaledBitmap(it, 320, 320, true)
                                }

                                frames.add(bitmap)
                            }
                            time += delta
                        }
                        retriever.release()
                        // 片段短于取帧间隔或一帧也没取到时无帧可编码：不生成 GIF，只关闭进度框
                        if (frames.isEmpty()) {
                            runOnUiThread { LoadingDialogHelper.dismissDialog(activity) }
                            return@Thread
                        }

                        // The clip length is spread evenly over the frames that were actually
                        // kept. 1000 ms over 11 frames gives 90 ms per frame, so the GIF lasts
                        // about as long as the video even when some frames were skipped.
                        val frameDuration = (duration/frames.size).toInt()
                        val byteArrayStream = ByteArrayOutputStream()
                        val gifEncoder = GifEncoder()

                        gifEncoder.start(byteArrayStream)
                        // A repeat count of 0 makes the GIF loop forever.
                        gifEncoder.repeat = 0
                        // GIF delays are in hundredths of a second. 90 ms becomes 9, and 95 ms
                        // rounds from 9.5 to 10.
                        gifEncoder.delay = Math.round(frameDuration/10f)
                        frames.forEach{
                            gifEncoder.addFrame(it)
                        }
                        gifEncoder.finish()

                        // The GIF is first written to the app's cache under a gif folder; the save
                        // button later moves it to its final place.
                        val gifDir = context.cacheDir.absolutePath + File.separator + "gif" + File.separator
                        val outFile = File(gifDir,getGifName())
                        outFile.parentFile?.let {
                            if (!it.exists()) {
                                it.mkdirs()
                            }
                        }
                        val outputStream = FileOutputStream(outFile)
                        byteArrayStream.writeTo(outputStream)
                        byteArrayStream.flush()
                        outputStream.flush()
                        byteArrayStream.close()
                        outputStream.close()

                        runOnUiThread {
                            // gifPath is set on the UI thread, and only once the file is fully
                            // written, so the save button cannot copy a partly written file.
                            gifPath = outFile.absolutePath
                            LoadingDialogHelper.dismissDialog(activity)
                            Glide.with(activity).load(outFile).into(displayView)
                        }
                    }
                }.start()
            }
        }
    }
}
