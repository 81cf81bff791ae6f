/*
 * Declares paired save and find calls for string, int and long settings, where each find takes a
 * default value for the caller to fall back on.
 */
package com.veldavo.smalltool.proxy

/**
 * Describe : 设置一些本地的配置参数接口
 */
interface ISaveDataProxy {
    fun saveString(key: String, value: String)

    fun findString(key: String, defaultValue: String): String

    fun saveInt(key: String, value: Int)

    fun findInt(key: String, defaultValue: Int): Int

    fun saveLong(key: String, value: Long)

    fun findLong(key: String, defaultValue: Long): Long
}
