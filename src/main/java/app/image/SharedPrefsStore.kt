/*
 * PrefsStore backed by the private SharedPreferences file NightRainSP; each call reads or writes
 * it directly. Writes use apply, so they update memory at once and reach disk later.
 */
package app.image

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

class SharedPrefsStore(context: Context) : PrefsStore {
    private val prefs: SharedPreferences

    init {
        prefs = context.getSharedPreferences("NightRainSP", Context.MODE_PRIVATE)
    }

    override fun getString(key: String?, defaultValue: String?): String? {
        val result = prefs.getString(key, defaultValue)
        // Stored empty strings count as missing: "" saved under a key reads back as defaultValue.
        return if (TextUtils.isEmpty(result)) defaultValue else result!!
    }

    override fun putString(key: String?, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    override fun getInt(key: String?, defaultValue: Int): Int {
        // A key stored with another type throws ClassCastException, as SharedPreferences does.
        return prefs.getInt(key, defaultValue)
    }

    override fun putInt(key: String?, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

}
