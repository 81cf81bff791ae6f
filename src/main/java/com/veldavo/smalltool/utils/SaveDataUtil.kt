/*
 * A singleton that forwards every save and find call to a storage implementation handed to it once
 * at startup, so other code can reach local storage without holding that implementation;
 * initSaveDataUtil must run before any find call.
 */
package com.veldavo.smalltool.utils

import com.veldavo.smalltool.proxy.ISaveDataProxy

/**
 * @Description 功能描述：本地存储保存与获取工具类
 */

object SaveDataUtil : ISaveDataProxy {

    /**
     * Stays null until initSaveDataUtil runs, and a later call replaces it.
     */
    private var mISaveDataProxy: ISaveDataProxy? = null

    fun initSaveDataUtil(iSaveDataProxy: ISaveDataProxy) {
        mISaveDataProxy = iSaveDataProxy
    }

    override fun saveString(key: String, value: String) {
        mISaveDataProxy?.saveString(key, value)
    }

    /**
     * Without a delegate, the !! turns the null result into a NullPointerException, while the save
     * methods silently do nothing.
     */
    override fun findString(key: String, defaultValue: String): String {
        return mISaveDataProxy?.findString(key, defaultValue)!!
    }

    override fun saveInt(key: String, value: Int) {
        mISaveDataProxy?.saveInt(key, value)
    }

    override fun findInt(key: String, defaultValue: Int): Int {
        return mISaveDataProxy?.findInt(key, defaultValue)!!
    }

    override fun saveLong(key: String, value: Long) {
        mISaveDataProxy?.saveLong(key, value)
    }

    override fun findLong(key: String, defaultValue: Long): Long {
        return mISaveDataProxy?.findLong(key, defaultValue)!!
    }

}
