package app.dialogs.chinese;

import android.content.res.Resources;

import java.util.Map;

/**
 * 繁简转换。写成 Java 类：调用方先把 chineseMap 与 null 比较，再直接遍历它，
 * 这只有平台类型（Java 字段）才能同时做到。
 */
public final class ChineseHelper {

    /**
     * 繁体 -> 简体的对照表（R.raw.raw_traditional 的“繁=简”行），由调用方在第一次使用时读入
     */
    public static Map<String, String> chineseMap;

    private ChineseHelper() {
    }

    /**
     * 繁体转简体，由 jpinyin 完成（它的对照表 data/chinese.dict 与 raw_traditional 相同）
     */
    public static String convertToSimplifiedChinese(String text, Resources resources) {
        return com.github.stuxuhai.jpinyin.ChineseHelper.convertToSimplifiedChinese(text);
    }
}
