/*
 * Gathers device facts (brand, maker, model, SDK and release versions, screen size, free memory
 * and storage, NFC and HCE support, uptime) and lists them in a RecyclerView. initData binds
 * DeviceInfoAdapter to deviceInfos, and initListeners later appends entries to that same list and
 * calls notifyDataSetChanged once. That order matters: infoAdapter is lateinit, so it must be
 * created before initListeners notifies it. Title-type entries without text split the list into
 * three groups, and formatSize turns byte counts into readable units.
 */
package com.veldavo.smalltool.ui.activity.other

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DeviceInfoAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DeviceInfoEntity
import java.text.DecimalFormat

class PhoneInfoActivity : BaseActivity() {

    /**
     * Handed to the adapter in initData; rows added afterwards appear only after the
     * notifyDataSetChanged call at the end of initListeners.
     */
    val deviceInfos = ArrayList<DeviceInfoEntity>()         //设备信息集

    lateinit var infoList: RecyclerView
    lateinit var infoAdapter: DeviceInfoAdapter             //设备信息列表Adapter

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_phone_info
    }

    override fun initToolbar() {

    }

    override fun initViews() {
        infoList = findViewById(R.id.rv_phone_info)
    }

    override fun initTitle() {
    }

    override fun initData() {

        //初始化设备信息列表
        infoAdapter = DeviceInfoAdapter(deviceInfos)
        infoList.layoutManager = LinearLayoutManager(context)
        infoList.adapter = infoAdapter
    }

    override fun initListeners() {
        //获取手机设备品牌
        val deviceBrand = Build.BRAND
        deviceInfos.add(DeviceInfoEntity(DeviceInfoEntity.ITEM_TYPE_CONTENT, "设备品牌", deviceBrand))
        //获取手机设备厂商
        val deviceManufacturer = Build.MANUFACTURER
        deviceInfos.add(
            DeviceInfoEntity(
                DeviceInfoEntity.ITEM_TYPE_CONTENT, "设备厂商",
                deviceManufacturer
            )
        )
        //获取手机设备型号
        val deviceModel = Build.MODEL
        deviceInfos.add(DeviceInfoEntity(DeviceInfoEntity.ITEM_TYPE_CONTENT, "设备型号", deviceModel))
        //获取设备SDK版本
        val deviceBuildVersion = "${Build.VERSION.SDK_INT}"
        deviceInfos.add(
            DeviceInfoEntity(
                DeviceInfoEntity.ITEM_TYPE_CONTENT, "设备SDK版本",
                deviceBuildVersion
            )
        )
        //获取手机 Android 版本(如7.1.1)
        val deviceBuildRelease = Build.VERSION.RELEASE
        deviceInfos.add(
            DeviceInfoEntity(
                DeviceInfoEntity.ITEM_TYPE_CONTENT, "Android系统版本",
                deviceBuildRelease
            )
        )
        //获取屏幕分辨率
        val point = Point()
        // getRealSize gives the full display size without subtracting system bars, shown as for
        // example "1080 x 2340".
        windowManager.defaultDisplay.getRealSize(point)
        val deviceScreenSize = point.x.toString() + " x " + point.y.toString()
        deviceInfos.add(
            DeviceInfoEntity(
                DeviceInfoEntity.ITEM_TYPE_CONTENT, "屏幕分辨率",
                deviceScreenSize
            )
        )
        //获取可用内存大小
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        // availMem is in bytes, which formatSize expects.
        am.getMemoryInfo(mi)
        val deviceMemory = formatSize(mi.availMem)
        deviceInfos.add(
            DeviceInfoEntity(
                DeviceInfoEntity.ITEM_TYPE_CONTENT, "剩余可用内存",
                deviceMemory
            )
        )
        //获取可用储存大小
        val path = Environment.getDataDirectory().path
        val stat = StatFs(path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // Both factors are Long, so the product does not overflow Int; for example 1,000,000
        // blocks of 4096 bytes give 4,096,000,000 bytes, shown as "3.81G".
        val deviceStorage = formatSize(availableBlocks * blockSize)
        deviceInfos.add(
            DeviceInfoEntity(
                DeviceInfoEntity.ITEM_TYPE_CONTENT, "剩余可用储存",
                deviceStorage
            )
        )
        // A title entry with no label that separates the hardware group from the NFC group.
        deviceInfos.add(DeviceInfoEntity(DeviceInfoEntity.ITEM_TYPE_TITLE))


        //是否支持NFC
        val isSupportNFC: String =
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                "支持"
            } else {
                "不支持"
            }
        deviceInfos.add(DeviceInfoEntity(DeviceInfoEntity.ITEM_TYPE_CONTENT, "是否支持NFC", isSupportNFC))
        //是否支持HCE
        val isSupportHCE: String =
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
                "支持"
            } else {
                "不支持"
            }
        deviceInfos.add(DeviceInfoEntity(DeviceInfoEntity.ITEM_TYPE_CONTENT, "是否支持HCE", isSupportHCE))
        // Separates the NFC group from the uptime entry.
        deviceInfos.add(DeviceInfoEntity(DeviceInfoEntity.ITEM_TYPE_TITLE))


        //开机时间
        val uptimeHours = SystemClock.uptimeMillis() / 1000 / 60 / 60
        val bootTime = "${uptimeHours}小时"
        deviceInfos.add(
            DeviceInfoEntity(
                DeviceInfoEntity.ITEM_TYPE_CONTENT, "开机时间(非休眠状态)",
                bootTime
            )
        )
        // A single full refresh after all entries are added, rather than one notification per
        // item.
        infoAdapter.notifyDataSetChanged()
    }

    /**
     * 格式化单位
     */
    fun formatSize(size: Long): String {
        // Divides by 1024 at each step and uses the first unit whose value is at least 1; 1536
        // bytes gives 1.5 KB, printed as "1.50KB" by the "###.00" pattern.
        val kiloByte = size / 1024.0f
        // Anything under 1024 bytes, including 0, is printed as whole bytes, such as "0B".
        if (kiloByte < 1) {
            return "${size}B"
        }
        val megaByte = kiloByte / 1024.0f
        if (megaByte < 1) {
            return "${DecimalFormat("###.00").format(kiloByte)}KB"
        }
        // Values of 1024 MB and above are shown in G, with no larger unit.
        val gigaByte = megaByte / 1024.0f
        return if (gigaByte < 1) {
            "${DecimalFormat("###.00").format(megaByte)}M"
        } else {
            "${DecimalFormat("###.00").format(gigaByte)}G"
        }
    }
}
