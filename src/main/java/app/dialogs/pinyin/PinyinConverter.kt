package app.dialogs.pinyin

import android.content.res.Resources
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper

/**
 * 汉字转拼音，由 jpinyin 完成；拼音词典随 jpinyin 的 jar 提供，所以不从 resources 读取
 */
object PinyinConverter {

    /**
     * 载入拼音词典：jpinyin 在 PinyinHelper 类初始化时读入词典
     */
    @Suppress("UNUSED_PARAMETER")
    fun prepare(resources: Resources) {
        Class.forName(PinyinHelper::class.java.name, true, PinyinHelper::class.java.classLoader)
    }

    /**
     * 将文本中的汉字转为拼音，非汉字原样保留，字与字之间以 separator 分隔
     */
    @Suppress("UNUSED_PARAMETER")
    fun convert(text: String, separator: String, format: PinyinFormat, resources: Resources): String {
        return PinyinHelper.convertToPinyinString(text, separator, format)
    }
}
