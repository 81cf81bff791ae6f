/*
 * Deletes the files in MainActivity's cache directory when today's weekday equals the stored
 * cache_time_key value.
 */
package app.task

import app.dialogs.PrefsHelper
import com.veldavo.smalltool.ui.activity.MainActivity
import java.util.Calendar

class CacheCleanTask(private val activity: MainActivity) :
    Runnable {
    override fun run() {
        val week = Calendar.getInstance()
            .get(Calendar.DAY_OF_WEEK)
        val cacheTime = PrefsHelper.delegate
            ?.getInt("cache_time_key", 0)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the default 0 never matches; a null
        // PrefsHelper.delegate throws here.
        if (cacheTime!! == week) {            //同一天执行
            val path = activity.cacheDir
            MainActivity.deleteFilesIn(activity, path)
        }
    }

}
