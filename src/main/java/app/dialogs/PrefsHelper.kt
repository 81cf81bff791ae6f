/*
 * Gives callers one object for preferences, with the real store plugged in through delegate. With
 * delegate null, getString, getBoolean and getInt throw NullPointerException through !!, while
 * putInt and putString just do nothing.
 */
package app.dialogs

import app.image.PrefsStore

// Forwards every preference access to the configured delegate, if any.
object PrefsHelper : PrefsStore {
    var delegate: PrefsStore? = null
    override fun getString(key: String?, defaultValue: String?): String {
        return delegate?.getString(key,defaultValue)!!
    }

    override fun putInt(key: String?, value: Int) {
        delegate?.putInt(key, value)
    }

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return delegate?.getBoolean(key,defaultValue)!!
    }

    override fun getInt(key: String?, defaultValue: Int): Int {
        return delegate?.getInt(key,defaultValue)!!
    }

    override fun putString(key: String?, value: String) {
        delegate?.putString(key,value)
    }

}
