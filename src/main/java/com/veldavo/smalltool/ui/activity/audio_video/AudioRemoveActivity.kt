/*
 * Removes the audio from a picked video by copying only its first video track into a new MP4 file.
 * Picking a file stores its URI and plays it in the VideoView. The extract button then starts a
 * worker thread that reads samples with MediaExtractor and writes them with MediaMuxer. When the
 * copy ends, the thread goes back to the UI thread to close the loading dialog and show where the
 * file was saved. Output goes to a folder per day under the app's external Movies directory, named
 * with a timestamp and a random number.
 */
package com.veldavo.smalltool.ui.activity.audio_video

import android.app.Dialog
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.TextView
import android.widget.VideoView
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import com.veldavo.smalltool.utils.getRandomNumber
import com.veldavo.smalltool.utils.getSavePathRootName
import com.veldavo.smalltool.utils.sampleBufferSize
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AudioRemoveActivity : BaseActivity() {
    /**
     * Set only by onActivityResult; while it is null the extract button does nothing.
     */
    private var videoUri:Uri? = null

    private lateinit var videoView: VideoView
    private lateinit var selectButton: TextView
    private lateinit var extractButton: TextView



    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_remove
    }

    override fun initTitle() {
        // The lateinit views used here must already be assigned by initViews, or the first access
        // throws.
        extractButton.setOnClickListener{
            if (videoUri != null) {
                LoadingDialogHelper.showDialog(activity)
                // Extraction and file I/O run off the main thread; the loading dialog shown above
                // is dismissed from runOnUiThread at the end.
                Thread{
                    val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE)
                    val outputDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath + File.separator +
                            dateFormat.format(Date(System.currentTimeMillis())) + File.separator
                    val fileName = SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmss_", Locale.CHINESE).format(Date(System.currentTimeMillis())) +
                            getRandomNumber(100, 999) + ".mp4"
                    val videoFile = File(outputDir, fileName)
                    // The day folder may not exist yet, and the muxer cannot create the file
                    // without it.
                    videoFile.parentFile?.let {
                        if (!it.exists()) {
                            it.mkdirs()
                        }
                    }

                    val extractor = MediaExtractor()
                    extractor.setDataSource(context, videoUri!!, null)
                    for (i in 0 until extractor.trackCount) {
                        val trackFormat = extractor.getTrackFormat(i)
                        val mime = trackFormat.getString(MediaFormat.KEY_MIME)!!
                        // only the video track is copied, so the audio is left out
                        if (!mime.startsWith("video")) {
                            continue
                        }
                        extractor.selectTrack(i)
                        // The frame rate is used to build new timestamps, because the source
                        // timestamps are not copied.
                        val frameRate = trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE)
                        // The muxer is created only after a video track is found, so the output
                        // file is opened here and not before the loop.
                        val muxer = MediaMuxer(videoFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                        val trackIndex = muxer.addTrack(trackFormat)
                        // MediaMuxer needs addTrack before start, and start before any
                        // writeSampleData.
                        muxer.start()
                        val info = MediaCodec.BufferInfo()
                        info.presentationTimeUs = 0L
                        // One buffer is reused; every read lands at offset 0 and overwrites the
                        // last sample, so it takes the track's largest sample (its max input size),
                        // or 100 KiB when the track gives none.
                        val buffer = ByteBuffer.allocate(sampleBufferSize(trackFormat))
                        var sampleSize = extractor.readSampleData(buffer, 0)
                        // readSampleData returns a negative value once the selected track has no
                        // more samples, which ends the loop.
                        while (sampleSize > 0) {
                            info.offset = 0
                            info.size = sampleSize
                            info.flags = extractor.sampleFlags
                            // Each sample is placed one frame after the last, using integer
                            // division. At 30 fps the step is 1000000 / 30 = 33333 µs, so the
                            // first sample gets 33333 and not 0.
                            info.presentationTimeUs += (1000000 / frameRate).toLong()
                            muxer.writeSampleData(trackIndex, buffer, info)
                            extractor.advance()
                            sampleSize = extractor.readSampleData(buffer, 0)
                        }
                        // stop finalizes the MP4 container; the file cannot be played until this
                        // runs.
                        muxer.stop()
                        muxer.release()
                        extractor.release()
                        // Only the first video track is copied; any later tracks are ignored.
                        break
                    }

                    runOnUiThread{
                        LoadingDialogHelper.dismissDialog(activity)
                        DialogHelper.MessageDialogBuilder(activity).apply {
                            setMessage(getString(R.string.query_success_with_result) + getSavePathRootName(context, videoFile.absolutePath))
                            cancelable = false
                            setPositiveButton(R.string.query_confirm, object:
                                DialogHelper.OnDialogClickListener {
                                override fun onClick(dialog: Dialog) {
                                    dialog.dismiss()
                                }
                            })
                        }.create()

                    }
                }.start()

            }

        }

        selectButton.setOnClickListener { launchFileSelectActivity(activity,1003) }

        // Playback starts as soon as the picked video is prepared.
        videoView.setOnPreparedListener { mp -> mp?.start() }

    }

    override fun initToolbar() {

    }

    override fun initData() {

    }

    override fun initViews() {
        videoView = findViewById(R.id.vv_audio_video_remove)
        selectButton = findViewById(R.id.tv_audio_video_remove_select)
        extractButton = findViewById(R.id.tv_audio_video_remove_extract)
    }

    override fun initListeners() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result that carries data replaces the stored URI; a cancelled pick keeps the
        // previous video.
        if (resultCode == RESULT_OK && requestCode == 114 && data != null) {
            videoUri = data.data
            if (videoUri != null) {
                videoView.setVideoURI(videoUri)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the VideoView's playback resources along with the activity.
        videoView.suspend()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }
}
