/*
 * Key-value settings with defaults for strings, booleans and ints; booleans can be read but not
 * written.
 */
package app.image

interface PrefsStore {
    fun getString(key: String?, defaultValue: String?): String?
    fun putString(key: String?, value: String)
    fun getBoolean(key: String?, defaultValue: Boolean): Boolean
    fun getInt(key: String?, defaultValue: Int): Int
    fun putInt(key: String?, value: Int)
}
