package com.veldavo.smalltool.ui.activity

import android.view.View

class AboutClickListener(
    private val position: Int,
    private val activity: AboutActivity
) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // Positions outside 0 to 2 match no branch, so the tap does nothing.
        when (position)
        {
            0 ->
            {
                activity.launchActivity(
                    activity.hostActivity(),
                    AboutSavePath::class.java
                )
            }
            1 ->
            {
                activity.launchActivity(
                    activity.hostActivity(),
                    HistoryVersionActivity::class.java
                )
            }
            2 ->
            {
                activity.launchActivity(
                    activity.hostActivity(), CopyrightDescriptionActivity::class.java
                )
            }
        }
    }
}
