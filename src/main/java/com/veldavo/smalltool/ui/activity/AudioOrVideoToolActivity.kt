/*
 * Menu that opens four tool screens: AudioExtractActivity, AudioRemoveActivity,
 * VideoGetPictureActivity and VideoConverGifActivity. initTitle gives each row two listeners. A
 * tap goes through AudioOrVideoToolClickListener, whose index picks the screen. A long press goes
 * through CollectionLongClickListener, which receives the tool's activity class and its display
 * label. initTitle reads the four lateinit views, so initViews must have run first.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.collection.CollectionLongClickListener
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.audio_video.AudioExtractActivity
import com.veldavo.smalltool.ui.activity.audio_video.AudioRemoveActivity
import com.veldavo.smalltool.ui.activity.audio_video.VideoConverGifActivity
import com.veldavo.smalltool.ui.activity.audio_video.VideoGetPictureActivity

class AudioOrVideoToolActivity : BaseActivity()
{
    /**
     * Row order matches the tap indices used in initTitle: extract 0, remove 1, picture 2, gif 3.
     */
    private lateinit var extractText: TextView
    private lateinit var removeText: TextView
    private lateinit var pictureText: TextView
    private lateinit var gifText: TextView

    // Gives click listeners outside this class access to the host activity
    fun hostActivity(): AppCompatActivity
    {
        return activity
    }

    override fun initViews()
    {
        extractText = findViewById(R.id.tv_audio_viado_extract)
        removeText = findViewById(R.id.tv_audio_viado_remove)
        pictureText = findViewById(R.id.tv_audio_viado_picture)
        gifText = findViewById(R.id.tv_audio_video_to_gif)
    }

    override fun initData()
    {
    }

    override fun initListeners()
    {
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int
    {
        return R.layout.layout_audio_video_tool
    }

    override fun initTitle()
    {
        // The label and the class passed together must name the same tool, because
        // CollectionLongClickListener gets no other link between them.
        val audioExtract =
            getString(R.string.layout_audio_extract)
        extractText.setOnLongClickListener(CollectionLongClickListener(
                this,
                AudioExtractActivity::class.java,
                audioExtract
        ))

        val audioRemove = getString(R.string.layout_audio_remove)
        removeText.setOnLongClickListener(CollectionLongClickListener(
                this,
                AudioRemoveActivity::class.java,
                audioRemove
        ))

        val videoPicture = getString(R.string.layout_video_to_pciture)
        pictureText.setOnLongClickListener(CollectionLongClickListener(
                this,
                VideoGetPictureActivity::class.java,
                videoPicture
        ))

        val videoGif = getString(R.string.layout_video_to_gif)
        gifText.setOnLongClickListener(CollectionLongClickListener(
                this,
                VideoConverGifActivity::class.java,
                videoGif
        ))

        // Indices 0 to 3 must match the branches in AudioOrVideoToolClickListener. A row given an
        // index with no branch would ignore taps while its long press still works.
        extractText.setOnClickListener(
            AudioOrVideoToolClickListener(
                0,
                this
            )
        )
        removeText.setOnClickListener(
            AudioOrVideoToolClickListener(
                1,
                this
            )
        )
        pictureText.setOnClickListener(
            AudioOrVideoToolClickListener(
                2,
                this
            )
        )
        gifText.setOnClickListener(
            AudioOrVideoToolClickListener(
                3,
                this
            )
        )
    }

    override fun initToolbar()
    {
    }
}
