/*
 * Gathers app-wide helpers: preference keys and request codes, number and date formatting, system
 * pickers for images, audio and video, clipboard copying, and the naming of cache and output
 * files. Output files follow one scheme. getSavePicturePath, getSaveMusicPath or getSaveVideoPath
 * gives a folder for the current day inside an app-specific external directory. A per-feature
 * subfolder named by a string resource is added to that. getImageName, getAudioName, getVideoName
 * or getGifName then supplies a timestamped file name with a random three-digit suffix. The
 * File-returning builders create the parent folder but leave the file for the caller to write, for
 * example through saveJpeg.
 */
package com.veldavo.smalltool.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.dialogs.LoadingDialogHelper
import com.veldavo.smalltool.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 *  用于保存拼图模式的key
 */
const val SAVE_PUZZLE_MODE_KEY = "puzzle_mode_key"

/**
 *  用于保存拼图形状的key
 */
const val SAVE_PUZZLE_FORME_KEY = "puzzle_forme_key"

/**
 * 用于记录首页是否滚动
 */
const val SAVE_CARD_ROLL_KEY = "card_roll_key"

/**
 * 用于记录首页是否关闭智能推荐
 */
const val SAVE_RECOMMEND_KEY = "recommend_key"

/**
 * 视频转换成GIF的模式key
 */
const val SAVE_VIDEO_CONVER_GIF_MODE_KEY = "video_convert_gif_key"

/**
 * 仿超时空的模式key
 */
const val SAVE_OVER_TIME_FIND_KEY = "over_time_find_key"

/**
 * 缓存时间
 */
const val SAVE_CACHE_TIME_KEY = "cache_time_key"

const val CONSTANT_RECOMEND_MODE = "close"

/**
 * 选择文件时使用的请求码
 */
const val REQUEST_CODE_ALBUM = 111
/**
 * These request codes are matched against requestCode in onActivityResult to tell which picker
 * answered, so 111, 112 and 113 must stay distinct.
 */
const val REQUEST_CODE_VIDEO = 112
const val REQUEST_CODE_AUDIO = 113

/**
 * date, 当月或当天
 * 判断是否在10之下
 * returns String
 */
fun formateDate(date: Int?): String {
    // A value below 10 gets a leading zero, so 7 becomes "07" and 12 stays "12".
    return if (date != null) {
        if (date < 10) {
            "0${date}"
        } else {
            "$date"
        }
    } else {
        // date is null here, and calling toString on a null Int? yields the text "null".
        date.toString()
    }
}

/**
 * num, 所需格式化的数据
 * 每三位数字之间以空格分隔
 * returns String
 */
fun formatNumber(num: Int): String {
    var digits = num.toString()
    var len: Int = digits.length
    val result = StringBuffer()
    // The first len % 3 digits form a leading group, and a space follows every third remaining
    // digit. Trace 1234567: len is 7 and count is 1, so "1 " is written first; 234 and 567 then
    // each get a space, giving "1 234 567 ". For 123456, count is 0, so there is no leading group
    // and the result is "123 456 ".
    var count = len % 3
    var index = 0
    if (count > 0) {
        var leadingGroup = digits.substring(index, count)
        result.append(leadingGroup)
        result.append(" ")
    }
    // count now points at the first digit after the leading group, and counter counts from there
    // so that spaces land after every third digit.
    var counter = 0
    while (count < len) {
        result.append(digits[count])
        counter++
        if (counter % 3 == 0) {
            result.append(" ")
        }
        count++
    }
    return result.toString()
}


/**
 * activity, 打开相册
 * 公共启动系统相册的方法
 */
fun openAlbum(activity: Activity) {
    // GET_CONTENT with a MIME wildcard lets the user pick any image from a content provider. The
    // chosen content URI comes back in onActivityResult with REQUEST_CODE_ALBUM (111).
    val intent = Intent("android.intent.action.GET_CONTENT")
    intent.type = "image/*"
    activity.startActivityForResult(intent, REQUEST_CODE_ALBUM)
}

fun openAudio(activity: Activity) {
    // Same picker flow as openAlbum, limited to audio, answering with REQUEST_CODE_AUDIO (113).
    val intent = Intent("android.intent.action.GET_CONTENT")
    intent.type = "audio/*"
    activity.startActivityForResult(intent, REQUEST_CODE_AUDIO)
}

fun openVideo(activity: Activity) {
    // Same picker flow as openAlbum, limited to video, answering with REQUEST_CODE_VIDEO (112).
    val intent = Intent("android.intent.action.GET_CONTENT")
    intent.type = "video/*"
    activity.startActivityForResult(intent, REQUEST_CODE_VIDEO)
}

/**
 * 获取无数据时展示的布局
 */
fun getNoDataView(context: Context): View {
    // With a null parent, the layout_ attributes on the layout's root are not applied when it is
    // inflated.
    return LayoutInflater.from(context).inflate(R.layout.layout_no_data, null)
}

/**
 * context, 上下文
 * 获取缓存Image的路径
 */
fun getCacheImagePath(context: Context): File {
    // Builds cacheDir/images/<generated image name>. Only the images folder is created, so the
    // returned file does not exist until something writes it.
    var cacheDir = context.cacheDir
    val path =
        cacheDir.absolutePath + File.separator + "images" + File.separator + getImageName()
    val file = File(path)
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * context, 上下文
 * 返回缓存游戏图片的文件夹路径
 */
fun getCacheImageGamePath(context: Context): String {
    // Unlike getCacheImagePath, this creates and returns the folder itself (cacheDir/images/game).
    // File drops the trailing separator, so the returned path has none.
    var cacheDir = context.cacheDir
    val path =
        cacheDir.absolutePath + File.separator + "images" + File.separator + "game" + File.separator
    val file = File(path)
    if (!file.exists()) {
        file.mkdirs()
    }
    return file.absolutePath
}

/**
 * context, 上下文
 * 获取缓存Gif的路径
 */
fun getCacheGifPath(context: Context): File {
    // Builds cacheDir/gif/<generated GIF name>, creating only the gif folder.
    var cacheDir = context.cacheDir
    val path =
        cacheDir.absolutePath + File.separator + "gif" + File.separator + getGifName()
    val file = File(path)
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 获取保存图片的文件路径
 */
fun getSavePicturePath(context: Context): String {
    // The result is <app external Pictures dir>/<day as yyyy年MM月dd日>/ with a trailing separator,
    // so callers append a subfolder directly. Files saved on different days land in different
    // folders. Nothing is created here.
    val current = System.currentTimeMillis()
    val date = Date(current)
    val simpleDateFormat = SimpleDateFormat(
        "yyyy年MM月dd日",
        Locale.CHINESE
    )
    var path: String =
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + File.separator + simpleDateFormat.format(
            date
        ) + File.separator
    return path
}
/**
 * 获取保存音频的文件路径
 */
private fun getSaveMusicPath(context: Context): String {
    // Uses the same day-folder scheme as getSavePicturePath, under the app's Music directory;
    // getAudioPath creates the folder.
    val current = System.currentTimeMillis()
    val date = Date(current)
    val simpleDateFormat = SimpleDateFormat(
        "yyyy年MM月dd日",
        Locale.CHINESE
    )
    var path: String =
        context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.absolutePath + File.separator + simpleDateFormat.format(
            date
        ) + File.separator
    return path
}

/**
 * 获取保存视频的文件路径
 */
private fun getSaveVideoPath(context: Context): String {
    // Uses the same day-folder scheme under the app's Movies directory; getVideoPath creates the
    // folder.
    val current = System.currentTimeMillis()
    val date = Date(current)
    val simpleDateFormat = SimpleDateFormat(
        "yyyy年MM月dd日",
        Locale.CHINESE
    )
    var path: String =
        context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath + File.separator + simpleDateFormat.format(
            date
        ) + File.separator
    return path
}

/**
 * context, 上下文
 * sourePath, 文件路径
 */
fun getSavePathRootName(context: Context, sourePath: String): String {
    // Swaps the external storage root for the display label in R.string.toast_path_root.
    // String.replace changes every occurrence, and a path outside that root comes back unchanged.
    return sourePath.replace(
        Environment.getExternalStorageDirectory().absolutePath,
        context.getString(R.string.toast_path_root)
    )
}

/**
 * timeStamp, 时间戳
 * 时间戳转换为年月日
 */
fun formatDateForSecond(timeStamp: Long?): String {
    return if (timeStamp != null) {
        // timeStamp is in seconds and Date needs milliseconds, so it is scaled: 1 becomes 1000.
        val date = timeStamp * 1000
        val simpleDateFormat = SimpleDateFormat(
            "yyyy年MM月dd日",
            Locale.CHINESE
        )
        simpleDateFormat.format(Date(date))
    } else {
        "数据异常"
    }
}

/**
 * 获取保存的音频的路径
 */
fun getAudioPath(context: Context): File {
    // getSaveMusicPath supplies the day folder, which is created here before the not-yet-written
    // file is returned.
    val path = File(getSaveMusicPath(context), getAudioName())
    val parentFile: File? = path.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return path
}

/**
 * 获取保存的视频的路径
 */
fun getVideoPath(context: Context): File {
    val path = File(getSaveVideoPath(context), getVideoName())
    val parentFile: File? = path.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return path
}

/**
 * 保存图片的文件夹路径
 */
fun getPictureCompressPath(context: Context): String {
    // Each call makes the folder <day folder>/<file_compress label>/<yyyy-MM-dd HH:mm:ss>/ and
    // returns it as a string ending in a separator. Calls within the same second share a folder.
    val current = System.currentTimeMillis()
    val date = Date(current)
    val dateTime = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss",
        Locale.CHINESE
    )
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_compress) + File.separator +
                dateTime.format(date) + File.separator
    val file = File(path)
    if (!file.exists()) {
        file.mkdirs()
    }
    return path
}

/**
 * 保存图片的文件路径
 */
fun getPictureBlurPath(context: Context): File {
    // This getter and the per-feature getters below it follow one pattern: day folder, then a
    // subfolder named by a string resource, then a fresh name from getImageName, with only the
    // folder created.
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_blur) + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 保存图片的文件路径
 */
fun getPictureCutPath(context: Context): File {
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_cut) + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 保存二维码的路径
 */
fun getPictureQRCodePath(context: Context): File {
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_qr_code) + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 保存视频封面的路径
 */
fun getPictureCoverPath(context: Context, videoName: String): File {
    // videoName becomes an extra folder level, so all covers taken from one video are grouped
    // together.
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_cover) + File.separator + videoName + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 保存图片的文件路径
 */
fun getPictureSketchPath(context: Context): File {
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_sketch) + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 保存图片的文件路径
 */
fun getPictureToonPath(context: Context): File {
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_toon) + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 保存图片的文件路径
 */
fun getPictureOtherPath(context: Context): File {
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_other) + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}
/**
 * 保存图片的文件路径
 */
fun getPicturePixelationPath(context: Context): File {
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_pixelation) + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}
/**
 * 保存图片的文件路径
 */
fun getPictureInvertPath(context: Context): File {
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_invert) + File.separator
    val file = File(path, getImageName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}
/**
 * 保存GIF文件路径
 */
fun getPictureGifPath(context: Context): File {
    // Follows the same pattern as the image getters above, but names the file with getGifName.
    val path =
        getSavePicturePath(context)+
                context.getString(R.string.file_gif) + File.separator
    val file = File(path, getGifName())
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 图片名格式
 */
fun getImageName(): String {
    val current = System.currentTimeMillis()
    val date = Date(current)
    val dateTime = SimpleDateFormat(
        "'IMG'_yyyyMMdd_HHmmss_",
        Locale.CHINESE
    )
    // Names look like IMG_yyyyMMdd_HHmmss_NNN.jpg, where the quoted 'IMG' is literal text in the
    // pattern. Names made in the same second differ only in the random suffix, which runs from 100
    // to 999.
    return dateTime.format(date) + getRandomNumber(100, 999) + ".jpg"
}

/**
 * 音频名格式
 */
fun getAudioName(): String {
    val current = System.currentTimeMillis()
    val date = Date(current)
    val dateTime = SimpleDateFormat(
        "'AUDIO'_yyyyMMdd_HHmmss_",
        Locale.CHINESE
    )
    // Uses the same scheme as getImageName, with an AUDIO prefix and a .mp3 extension.
    return dateTime.format(date) + getRandomNumber(100, 999) + ".mp3"
}

/**
 * 视频名格式
 */
private fun getVideoName(): String {
    val current = System.currentTimeMillis()
    val date = Date(current)
    val dateTime = SimpleDateFormat(
        "'VIDEO'_yyyyMMdd_HHmmss_",
        Locale.CHINESE
    )
    // Uses the same scheme as getImageName, with a VIDEO prefix and a .mp4 extension.
    return dateTime.format(date) + getRandomNumber(100, 999) + ".mp4"
}

/**
 * GIF名格式
 */
fun getGifName(): String {
    val current = System.currentTimeMillis()
    val date = Date(current)
    val dateTime = SimpleDateFormat(
        "'GIF'_yyyyMMdd_HHmmss_",
        Locale.CHINESE
    )
    // Uses the same scheme as getImageName, with a GIF prefix and a .gif extension.
    return dateTime.format(date) + getRandomNumber(100, 999) + ".gif"
}

/**
 * 获取指定范围内的随机数
 */
fun getRandomNumber(startNumber: Int, endNumber: Int): Int {
    // nextInt(endNumber) gives 0 to endNumber - 1 and requires endNumber > 0, or it throws
    // IllegalArgumentException.
    val number: Int = Random.nextInt(endNumber)
    // The modulo folds the raw value into a span of endNumber - startNumber + 1 values, offset by
    // startNumber. For (100, 999), the raw value is 0..998 and the span is 900, so 950 gives 950 %
    // 900 + 100 = 150, and results stay within 100..999.
    return number % (endNumber - startNumber + 1) + startNumber
}

/**
 * 复制文本到剪切板
 */
fun copyTextContent(context: Context, content: String) {
    val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // "Label" is only the clip's description; content is the text that is pasted. A toast then
    // confirms the copy.
    cmb.setPrimaryClip(ClipData.newPlainText("Label", content))
    ToastUtil.showToast(context, R.string.toast_copy)
}

/**
 * 复制文本到剪切板
 */
fun copyTextContent(context: Context, content: TextView) {
    val text = content.text.toString().trim()
    // The text is trimmed first, so blank text leaves the clipboard untouched and shows no toast.
    if (!TextUtils.isEmpty(text)) {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("Label", text))
        ToastUtil.showToast(context, R.string.toast_copy)
    }
}

/**
 * 读取 raw 资源文件的全部文本（UTF-8）
 */
fun readRawResource(resId: Int, resources: android.content.res.Resources): String {
    // use closes the reader, and with it the raw stream, even if reading throws. An unknown resId
    // makes openRawResource throw Resources.NotFoundException.
    return resources.openRawResource(resId).bufferedReader(Charsets.UTF_8).use { it.readText() }
}

/**
 * 将“键=值”的多行文本转换为 Map（按行的先后次序，空行与没有“=”的行跳过）
 */
fun toResourceMap(text: String): Map<String, String> {
    // LinkedHashMap keeps keys in the order first seen. A repeated key keeps its first position
    // but takes the later value.
    val map = LinkedHashMap<String, String>()
    for (line in text.lines()) {
        val index = line.indexOf('=')
        // index > 0 also skips lines that start with '=', which would give an empty key. Only the
        // first '=' splits the line, so "a = b=c" maps "a" to "b=c".
        if (index > 0) {
            map[line.substring(0, index).trim()] = line.substring(index + 1).trim()
        }
    }
    return map
}

/**
 * 图片预览页下方的时间文字：图片文件的最后修改时间
 */
fun getPreviewTimeText(context: Context, path: String): String {
    val file = File(path)
    val simpleDateFormat = SimpleDateFormat(
        "yyyy年MM月dd日 HH:mm:ss",
        Locale.CHINESE
    )
    // File.lastModified returns 0 for a missing file, so a bad path shows the time for 0 instead
    // of failing.
    return "最后修改时间: " + simpleDateFormat.format(Date(file.lastModified()))
}

/**
 * 把一组图片（GIF 的帧、PDF 的页）按序号保存时的文件：
 * 图片目录/<title>/<title>_<n>.jpg，父目录不存在时创建
 */
fun createPictureFile(context: Context, title: String, n: Int): File {
    // Trace with title "demo" and n 3: <day folder>/demo/demo_3.jpg. The same title and n on the
    // same day give the same file again.
    val path = getSavePicturePath(context) + title + File.separator
    val file = File(path, title + "_" + n + ".jpg")
    val parentFile: File? = file.parentFile
    if (parentFile != null) {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
    }
    return file
}

/**
 * 后台任务失败时回到 UI 线程：关掉加载框，并用 textId 的文字提示
 */
fun dismissLoadingWithToast(activity: Activity, textId: Int) {
    // runOnUiThread lets background threads call this, since the dialog and the toast must be
    // handled on the UI thread. It runs at once when already on that thread and is posted
    // otherwise.
    activity.runOnUiThread {
        LoadingDialogHelper.dismissDialog(activity)
        ToastUtil.showToast(activity, textId)
    }
}

/**
 * 把 bitmap 存成质量 100 的 JPEG（透明部分不保留）；写不进去（存储已满、目录没建成）时关掉加载框、
 * 提示保存失败并返回 false
 */
fun saveJpeg(activity: Activity, bitmap: Bitmap, file: File): Boolean = try {
    // A missing folder or an unopenable file makes FileOutputStream throw FileNotFoundException,
    // an IOException, so it lands in the same catch. use closes the stream on every path.
    FileOutputStream(file).use { stream ->
        // 写入出错（存储已满）时 compress 不抛异常，而是返回 false
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) throw IOException()
        stream.flush()
    }
    true
} catch (e: IOException) {
    // The loading dialog is closed and the toast shown here, so a caller that gets false only
    // needs to stop its own work.
    dismissLoadingWithToast(activity, R.string.picture_save_failed)
    false
}

/**
 * 逐个读取样本时的缓冲区大小：轨道的最大样本（KEY_MAX_INPUT_SIZE），轨道没给时 100 KiB
 */
fun sampleBufferSize(format: MediaFormat): Int =
    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 100 * 1024

/**
 * 宫格切图中第 index 张（从 0 起）的文件名：IMG_yyyyMMdd_HHmmss_<index + 1>.jpg，
 * 同一次保存的各张按序号区分
 */
fun getImageFileName(index: Int): String {
    val dateTime = SimpleDateFormat(
        "'IMG'_yyyyMMdd_HHmmss_",
        Locale.CHINESE
    )
    // Unlike getImageName, the suffix is index + 1, so index 0 gives ..._1.jpg. Pieces saved in
    // the same second share the time part and differ only by that number.
    return dateTime.format(Date(System.currentTimeMillis())) + (index + 1) + ".jpg"
}
