/*
 * Lets the user pick an image, shows it, and lists chosen EXIF tags from it in a text view. The
 * pick comes back in onActivityResult, which loads the picture through GlobalImageLoader, parses a
 * separate stream with ExifInterface, and builds one labeled line per non-empty tag. GPS longitude
 * and latitude go through toDecimalDegrees first; every other value is shown as stored. The info
 * view stays invisible until a result has been handled. The views are lateinit fields assigned in
 * initViews, so every other hook that touches them depends on initViews having run first.
 */
package com.veldavo.smalltool.ui.activity.picture

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.scan.GlobalImageLoader
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import androidx.exifinterface.media.ExifInterface
import kotlin.math.pow

class FindPictureExifInfoActivity : BaseActivity() {
    /**
     * All three are assigned in initViews; reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pictureView: ImageView
    lateinit var selectView: TextView
    lateinit var infoView: TextView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_find_picture_exif_info
    }

    override fun initTitle() {
        // Opens the file picker; the chosen file comes back through onActivityResult.
        selectView.setOnClickListener { launchFileSelectActivity(activity, 1001) }
    }

    override fun initViews() {
        selectView = findViewById(R.id.tv_find_picture_exif_select)
        pictureView = findViewById(R.id.iv_find_picture_exif)
        infoView = findViewById(R.id.tv_find_picture_exif_info)
    }

    override fun initToolbar() {
        // INVISIBLE hides the empty info area before any pick but keeps its layout space, so the
        // picture does not move when the text appears.
        infoView.visibility = View.INVISIBLE
    }

    override fun initData() {}
    override fun initListeners() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code falls through and leaves the current picture
        // and text unchanged.
        if (RESULT_OK == resultCode && 114 == requestCode) {
            if (data != null) {
                val fileUri = data.data
                if (fileUri != null) {
                    // The loader is nullable; when it is unset no picture is shown, but the EXIF
                    // text is still built.
                    GlobalImageLoader.loader?.loadImage(context, fileUri, pictureView)
                    // A second stream is opened for EXIF, separate from whatever the loader reads;
                    // a null stream skips the text entirely.
                    val inputStream = contentResolver.openInputStream(fileUri)
                    if (inputStream != null) {
                        // use closes the stream once the constructor has parsed it; the
                        // getAttribute calls below read from the parsed object, not the stream.
                        val exifInfo = inputStream.use { ExifInterface(it) }
                        // getAttribute returns null for a tag the file lacks; TextUtils.isEmpty
                        // treats null and an empty value alike, so a missing tag produces no line.
                        val dateTime = exifInfo.getAttribute("DateTime")
                        val exposureTime = exifInfo.getAttribute("ExposureTime")
                        val focalLength = exifInfo.getAttribute("FocalLength")

                        val make = exifInfo.getAttribute("Make")
                        val imageLength = exifInfo.getAttribute("ImageLength")
                        val imageWidth = exifInfo.getAttribute("ImageWidth")

                        val whiteBalance = exifInfo.getAttribute("WhiteBalance")        //白平衡
                        val gpsAltitude = exifInfo.getAttribute("GPSAltitude")          //海拔
                        val gpsLongitude = exifInfo.getAttribute("GPSLongitude")        //经度
                        val gpsLatitude = exifInfo.getAttribute("GPSLatitude") //纬度

                        val model = exifInfo.getAttribute("Model")
                        val copyright = exifInfo.getAttribute("Copyright") //版权
                        val flash = exifInfo.getAttribute("Flash") //闪光灯
                        // Each present tag appends a labeled line ending in a newline, in the
                        // fixed order below, whatever order the tags have in the file.
                        val stringBuilder = StringBuffer()
                        if (!TextUtils.isEmpty(imageWidth)) {
                            stringBuilder.append("图片宽度: ").append(imageWidth).append(" px").append("\n")
                        }
                        if (!TextUtils.isEmpty(imageLength)) {
                            stringBuilder.append("图片高度: ").append(imageLength).append(" px").append("\n")
                        }
                        if (!TextUtils.isEmpty(dateTime)) {
                            stringBuilder.append("拍摄时间: ").append(dateTime).append("\n")
                        }
                        if (!TextUtils.isEmpty(exposureTime)) {
                            stringBuilder.append("曝光时间: ").append(exposureTime).append("\n")
                        }
                        if (!TextUtils.isEmpty(make)) {
                            stringBuilder.append("设备厂商: ").append(make).append("\n")
                        }
                        if (!TextUtils.isEmpty(model)) {
                            stringBuilder.append("设备型号: ").append(model).append("\n")
                        }
                        if (!TextUtils.isEmpty(gpsAltitude)) {
                            stringBuilder.append("海拔高度: ").append(gpsAltitude).append("\n")
                        }
                        if (!TextUtils.isEmpty(gpsLongitude)) {
                            // Longitude and latitude are the only converted values; the rest stay
                            // raw EXIF strings, such as an exposure time written as a fraction.
                            stringBuilder.append("经　　度: ").append(toDecimalDegrees(gpsLongitude)).append("\n")
                        }
                        if (!TextUtils.isEmpty(gpsLatitude)) {
                            stringBuilder.append("纬　　度: ").append(toDecimalDegrees(gpsLatitude)).append("\n")
                        }
                        if (!TextUtils.isEmpty(focalLength)) {
                            stringBuilder.append("焦　　距: ").append(focalLength).append("\n")
                        }
                        if (!TextUtils.isEmpty(whiteBalance)) {
                            stringBuilder.append("白  平  衡: ").append(whiteBalance).append("\n")
                        }
                        if (!TextUtils.isEmpty(flash)) {
                            stringBuilder.append("闪  光  灯: ").append(flash).append("\n")
                        }
                        if (!TextUtils.isEmpty(copyright)) {
                            stringBuilder.append("版　　权: ").append(copyright).append("\n")
                        }
                        // Drops only the final newline so the text has no trailing blank line;
                        // when no tag was found the buffer stays empty and the view is shown with
                        // no text.
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                        }
                        infoView.visibility = View.VISIBLE
                        infoView.text = stringBuilder.toString()
                    }
                }
            }
        }
    }

    // Converts an EXIF "deg/1,min/1,sec/1" rational string to decimal degrees
    private fun toDecimalDegrees(value: String?): Double {
        // Starts at zero, so a null value returns 0.0.
        var totalDegrees = 0.0
        if (value != null) {
            // Each comma-separated part is one rational; its position sets the unit: degrees, then
            // minutes, then seconds.
            val positions = value.split(",") //[45/1, 38/1, 4968/97]
            for ((index, item) in positions.withIndex()) {
                val data = item.split("/")
                // Index 0 divides by 60^0 = 1, index 1 by 60 and index 2 by 3600, so 45/1, 38/1,
                // 4968/97 gives 45 + 0.6333 + 0.0142, about 45.6476. A part without a slash, or
                // with non-numeric text, throws; a zero denominator gives an infinite or NaN
                // result.
                totalDegrees += (data[0].toDouble() / data[1].toDouble()) / 60.0.pow(index.toDouble())
            }
        }
        return totalDegrees
    }
}
