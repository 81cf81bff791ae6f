/*
 * Lets the user pick an audio file and convert it to a chosen format with AndroidAudioConverter.
 * Tapping the format text runs the permission-checked picker, and the picked file's path arrives
 * in onActivityResult and is kept in audioPath. The title bar's more button opens a single-choice
 * list whose index goes into mWhich; audioType maps that index to an AudioFormat, and conversion
 * starts straight from the list click. Success shows a non-cancelable dialog with the output
 * location, and failure shows a toast.
 */
package com.veldavo.smalltool.ui.activity.audio_video

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cafe.adriel.androidaudioconverter.AndroidAudioConverter
import cafe.adriel.androidaudioconverter.callback.IConvertCallback
import cafe.adriel.androidaudioconverter.model.AudioFormat

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.custom.CustomTitleView
import com.veldavo.smalltool.utils.DialogUtil
import com.veldavo.smalltool.utils.ToastUtil
import com.veldavo.smalltool.utils.convertUriToPath
import com.veldavo.smalltool.utils.getSavePathRootName
import com.veldavo.smalltool.utils.openAudio

import java.io.File

class AudioConvertActivity : BaseActivity() {
    internal var audioPath: String? = null
    internal var mWhich = 0 //选择的转化格式下标
    private lateinit var tvAudioVideoFormat: TextView
    private lateinit var tvAudioVideoFormatPath: TextView

    override fun initView() {
        custom_title = findViewById<View>(R.id.custom_title) as CustomTitleView
        tvAudioVideoFormatPath = findViewById<View>(R.id.tv_audio_video_format_path) as TextView
        tvAudioVideoFormat = findViewById<View>(R.id.tv_audio_video_format) as TextView
    }

    /**
     * Called by the permission dispatcher once storage access is held; it calls the imported
     * top-level openAudio helper with the activity.
     */
    fun openAudio() {
        openAudio(mActivity)
    }

    override fun initListener() {
        // Goes through openAudioWithPermissionCheck instead of openAudio, so the picker opens only
        // after the storage permissions are held or granted.
        tvAudioVideoFormat!!.setOnClickListener { this@AudioConvertActivity.openAudioWithPermissionCheck() }
        custom_title.setOnMoreClickListener(View.OnClickListener {
            AlertDialog.Builder(mContext)
                    .setTitle(R.string.dialog_title_format)
                    .setSingleChoiceItems(R.array.audio_format, mWhich, DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // Dismisses the list and stores the index before reading audioType,
                        // because audioType reads mWhich.
                        mWhich = which

                        val format = audioType
                        // Conversion needs both a picked file and a non-null format. Index 0 maps
                        // to null, so choosing it closes the list and does nothing else.
                        if (!TextUtils.isEmpty(audioPath) && format != null) {
                            AndroidAudioConverter.with(mContext)
                                    // Your current audio file
                                    .setFile(File(audioPath!!))

                                    // Your desired audio format
                                    .setFormat(format!!)

                                    // An callback to know when conversion is finished
                                    .setCallback(object : IConvertCallback {
                                        override fun onSuccess(convertedFile: File?) {
                                            // Shows where the converted file was saved, as
                                            // shortened by getSavePathRootName. With
                                            // setCancelable(false), the button is the only way to
                                            // close the dialog.
                                            DialogUtil.BuildExplainDialog(mActivity)
                                                    .setMessage(getString(R.string.toast_save_path) + getSavePathRootName(mContext, convertedFile?.absolutePath!!))
                                                    .setCancelable(false)
                                                    .setPositiveButton(R.string.toast_got_it, object : DialogUtil.OnClickListener {
                                                        override fun onClick(dialog: Dialog) {
                                                            dialog.dismiss()
                                                        }
                                                    })
                                                    .show()
                                        }

                                        override fun onFailure(error: Exception?) {
                                            // The exception is dropped, and the user sees only a
                                            // generic error toast.
                                            ToastUtil.showToast(mContext, R.string.toast_error)
                                        }
                                    })
                                    // Start conversion
                                    .convert()
                        }
                    })
                    .show()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled picks are ignored, so the previous audioPath stays in place.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                113 -> if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        // Resets the format choice for the new file. The next list opens with
                        // index 0 checked, and a conversion needs a fresh choice.
                        mWhich = 0

                        // The picker returns a Uri, but the converter is given File(audioPath), so
                        // the Uri is turned into a path here.
                        audioPath = convertUriToPath(mActivity, uri)
                        tvAudioVideoFormatPath!!.text = getSavePathRootName(mContext, audioPath!!)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the two-argument extension in AudioConvertActivityPermissionsDispatcher,
        // which opens the picker if the storage request was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    //获得选择的音频格式
    internal val audioType: AudioFormat?
        get() {
            // Indices follow the order of R.array.audio_format as listed in the dialog; for
            // example, which = 2 gives MP3. Index 0 and any index above 6 give null.
            when (mWhich) {
                0 -> return null
                1 -> return AudioFormat.AAC
                2 -> return AudioFormat.MP3
                3 -> return AudioFormat.M4A
                4 -> return AudioFormat.WMA
                5 -> return AudioFormat.WAV
                6 -> return AudioFormat.FLAC
                else -> return null
            }
        }

    override fun initAdapter() {

    }

    override fun initData() {

    }

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_audio_convert
    }

    override fun initSet() {

    }
}
