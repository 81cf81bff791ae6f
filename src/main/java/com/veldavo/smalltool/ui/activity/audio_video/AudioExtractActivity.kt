/*
 * Lets the user pick a video, previews it in a VideoView and copies its first audio track into a
 * new MPEG-4 file under the app's external music folder. Choosing a file fills sourceUri and
 * starts the preview through onActivityResult. The extract button shows a loading dialog and
 * builds the output path on the main thread. A background thread then reads samples with
 * MediaExtractor and writes them with MediaMuxer, and the outcome is reported back on the UI
 * thread. sourceUri is the state shared between the picker result, the click handler and the
 * worker thread.
 */
package com.veldavo.smalltool.ui.activity.audio_video

import android.app.Activity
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
import com.veldavo.smalltool.utils.ToastUtil

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

class AudioExtractActivity : BaseActivity() {

    lateinit var selectButton: TextView
    lateinit var videoView: VideoView
    lateinit var extractButton: TextView

    /**
     * Null until a pick returns a Uri; while it is null the extract button does nothing and shows
     * no message.
     */
    var sourceUri: Uri? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_extract_audio
    }

    override fun initToolbar() {}

    override fun initViews() {
        selectButton = findViewById(R.id.tv_audio_video_extract_select)
        videoView = findViewById(R.id.vv_audio_video_extract)
        extractButton = findViewById(R.id.tv_audio_video_extract_extract)
    }

    override fun initTitle() {
        extractButton.setOnClickListener {
            if (sourceUri != null) {
                LoadingDialogHelper.let { dialogHelper2 ->
                    dialogHelper2.showDialog(activity)

                    val time = System.currentTimeMillis()
                    val date = Date(time)
                    val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE)
                    // Output goes into a subfolder named after today's date under the app's
                    // external music directory; the parent folder is created below if it is
                    // missing.
                    val dir = (context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.absolutePath
                            + File.separator + simpleDateFormat.format(date) + File.separator)
                    // The name is the literal AUDIO, a timestamp to the second, then a number from
                    // getRandomNumber(100, 999), so two extractions in the same second differ only
                    // in that number.
                    val fileName = SimpleDateFormat("'AUDIO'_yyyyMMdd_HHmmss_", Locale.CHINESE).format(Date(System.currentTimeMillis()))
                        .let { it + "${getRandomNumber(100, 999)}.mp3" }
                    val file = File(dir, fileName).apply {
                        parentFile?.let {
                            if (!it.exists())
                                it.mkdirs()
                        }
                    }

                    // The extraction runs on its own thread so the main thread stays free while
                    // samples are copied; the thread captures file and dialogHelper2.
                    Thread {
                        val mediaExtractor = MediaExtractor()
                        mediaExtractor.setDataSource(context, sourceUri!!, null)

                        // Wrapping the loop in run lets break end the track search right after the
                        // first audio track is copied.
                        run {
                            var sampleStep = 0L
                            for (trackIndex in 0 until mediaExtractor.trackCount) {
                                val format = mediaExtractor.getTrackFormat(trackIndex)
                                val mime = format.getString(MediaFormat.KEY_MIME)!!
                                // The first track whose MIME type contains "audio", for example
                                // "audio/mp4a-latm", is the only one copied.
                                if (mime.contains("audio")) {
                                    // Many audio tracks give no max input size; 100 KiB then holds a sample.
                                    val byteBuffer = ByteBuffer.allocate(sampleBufferSize(format))
                                    mediaExtractor.selectTrack(trackIndex)
                                    // The timestamps of the first two samples give the spacing
                                    // used for every output sample; at 0 and 23219 microseconds,
                                    // sampleStep is 23219.
                                    mediaExtractor.readSampleData(byteBuffer, 0)
                                    val timeStart = mediaExtractor.sampleTime
                                    mediaExtractor.advance()
                                    val timeEnd = mediaExtractor.sampleTime
                                    sampleStep = abs(timeEnd - timeStart)
                                    mediaExtractor.unselectTrack(trackIndex)
                                    mediaExtractor.selectTrack(trackIndex)
                                    // The muxer, and so the output file, is created only once an
                                    // audio track is found, which is what the file.exists() check
                                    // on the UI thread relies on.
                                    val mediaMuxer = MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                                    val track = mediaMuxer.addTrack(format)
                                    mediaMuxer.start()
                                    // presentationTimeUs starts at 0 and grows by sampleStep
                                    // before each write, so with a step of 23219 the samples are
                                    // stamped 23219, 46438, 69657 and so on.
                                    val bufferInfo = MediaCodec.BufferInfo().apply {
                                        presentationTimeUs = 0
                                    }
                                    var sampleSize = mediaExtractor.readSampleData(byteBuffer, 0)
                                    // readSampleData returns a negative size at the end of the
                                    // track, which ends the loop; a sample of size 0 would end it
                                    // as well.
                                    while (sampleSize > 0) {
                                        bufferInfo.offset = 0
                                        bufferInfo.size = sampleSize
                                        // The extractor's sample flags are carried over to each
                                        // written sample.
                                        bufferInfo.flags = mediaExtractor.sampleFlags
                                        bufferInfo.presentationTimeUs += sampleStep
                                        mediaMuxer.writeSampleData(track, byteBuffer, bufferInfo)
                                        mediaExtractor.advance()
                                        sampleSize = mediaExtractor.readSampleData(byteBuffer, 0)
                                    }
                                    // stop comes before release, so the muxer completes the file
                                    // before its resources are freed.
                                    mediaMuxer.stop()
                                    mediaMuxer.release()
                                    break
                                }
                            }
                        }

                        // Closes the progress dialog and shows the saved path in a dialog that
                        // only its confirm button can close; without an audio track nothing was
                        // written, and a toast says so.
                        runOnUiThread {
                            dialogHelper2.run {
                                dismissDialog(activity)
                            }.let {
                                if (!file.exists()) {
                                    ToastUtil.showToast(this@AudioExtractActivity.context, R.string.audio_extract_no_audio_track)
                                    return@runOnUiThread
                                }
                                DialogHelper.MessageDialogBuilder(activity).apply {
                                    // The message is a string resource followed by what
                                    // getSavePathRootName returns for the output path.
                                    setMessage(getString(R.string.transcode_successful_file_path) + getSavePathRootName(this@AudioExtractActivity.context, file.absolutePath))
                                    cancelable = false
                                    setPositiveButton(R.string.confirm, object : DialogHelper.OnDialogClickListener {
                                        override fun onClick(dialog: Dialog) {
                                            dialog.dismiss()
                                        }
                                    })
                                }.create()
                            }

                        }
                    }.start()
                }
            }
        }

        selectButton.setOnClickListener {
            launchFileSelectActivity(activity, 1003)
        }

        // Playback starts on its own once the VideoView has prepared the Uri set in
        // onActivityResult.
        videoView.setOnPreparedListener {
            it?.start()
        }
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries an Intent replaces sourceUri; any other result keeps the
        // earlier choice.
        if (requestCode == 114 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned Intent may have no data Uri, in which case sourceUri becomes null again
            // and extraction stays off.
            sourceUri = data.data
            sourceUri?.let {
                videoView.setVideoURI(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.suspend()
    }

    /**
     * Playback is paused whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

}
