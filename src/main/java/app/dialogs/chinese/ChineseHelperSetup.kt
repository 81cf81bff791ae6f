package app.dialogs.chinese

import android.content.res.Resources

/**
 * 繁简转换词典的载入
 */
object ChineseHelperSetup {

    /**
     * 载入繁体转简体词典：jpinyin 在其 ChineseHelper 类初始化时读入 jar 中的 data/chinese.dict
     */
    @Suppress("UNUSED_PARAMETER")
    fun load(resources: Resources) {
        val helper = com.github.stuxuhai.jpinyin.ChineseHelper::class.java
        Class.forName(helper.name, true, helper.classLoader)
    }
}
