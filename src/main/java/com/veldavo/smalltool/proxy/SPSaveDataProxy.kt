/*
 * Stores settings in one private SharedPreferences file. Each save uses apply, so the disk write
 * happens asynchronously while later reads in the same process already see the new value.
 */
package com.veldavo.smalltool.proxy

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

/**
 * Describe : 本地SP存储数据
 */
class SPSaveDataProxy(context: Context) : ISaveDataProxy {

    /**
     * Opened once per instance, and every save and find method uses this same file.
     */
    val mSharedPreferences: SharedPreferences = context.getSharedPreferences("NightRainSP", Context.MODE_PRIVATE)

    override fun saveString(key: String, value: String) {
        mSharedPreferences.edit().putString(key, value).apply()
    }

    override fun findString(key: String, defaultValue: String): String {
        return mSharedPreferences.getString(key, defaultValue).let {
            // A stored empty string counts as missing: if "" was saved, findString returns
            // defaultValue. The return inside let exits findString directly.
            if (TextUtils.isEmpty(it)) {
                return defaultValue
            } else {
                return it!!
            }
        }
    }

    override fun saveInt(key: String, value: Int) {
        mSharedPreferences.edit().putInt(key, value).apply()
    }

    override fun findInt(key: String, defaultValue: Int): Int {
        return mSharedPreferences.getInt(key, defaultValue)
    }

    override fun saveLong(key: String, value: Long) {
        mSharedPreferences.edit().putLong(key, value).apply()
    }

    override fun findLong(key: String, defaultValue: Long): Long {
        return mSharedPreferences.getLong(key, defaultValue)
    }
}
