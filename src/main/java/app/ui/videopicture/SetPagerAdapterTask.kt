/*
 * Hides the loading dialog and gives the activity's view pager an ImagePagerAdapter built over its
 * imageViews.
 */
package app.ui.videopicture

import app.adapter.ImagePagerAdapter
import app.dialogs.LoadingDialogHelper
import com.veldavo.smalltool.ui.activity.audio_video.VideoGetPictureActivity

internal class SetPagerAdapterTask(
    private val owner: VideoGetPictureActivity.ExtractFramesTask.ExtractResultHandler
) : Runnable {
    override fun run() {
        LoadingDialogHelper.NONE.dismissDialog(VideoGetPictureActivity.asAppCompatActivity(owner.getOuter().activity))
        // Setting a pager adapter touches views, so this task must run on the main thread; it uses
        // imageViews as they are at that moment.
        owner.getOuter().activity.vpVideoToPicture.adapter = ImagePagerAdapter(owner.getOuter().activity.imageViews)
    }
}
