/*
 * Turns a tap on one of the four rows of AudioOrVideoToolActivity into the start of the matching
 * tool screen. On each click it checks the position given at construction and launches the chosen
 * activity class through the owner's launchActivity, with hostActivity supplying the
 * AppCompatActivity argument.
 */
package com.veldavo.smalltool.ui.activity

import android.view.View
import com.veldavo.smalltool.ui.activity.audio_video.AudioExtractActivity
import com.veldavo.smalltool.ui.activity.audio_video.AudioRemoveActivity
import com.veldavo.smalltool.ui.activity.audio_video.VideoConverGifActivity
import com.veldavo.smalltool.ui.activity.audio_video.VideoGetPictureActivity

class AudioOrVideoToolClickListener(
    private val position: Int,
    private val activity: AudioOrVideoToolActivity
) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // Only positions 0 through 3 have a branch; any other value makes the click a no-op.
        when (position)
        {
            0 ->
            {
                activity.launchActivity(
                    activity.hostActivity(),
                    AudioExtractActivity::class.java
                )
            }
            1 ->
            {
                activity.launchActivity(
                    activity.hostActivity(),
                    AudioRemoveActivity::class.java
                )
            }
            2 ->
            {
                activity.launchActivity(
                    activity.hostActivity(),
                    VideoGetPictureActivity::class.java
                )
            }
            3 ->
            {
                activity.launchActivity(
                    activity.hostActivity(),
                    VideoConverGifActivity::class.java
                )
            }
        }
    }
}
