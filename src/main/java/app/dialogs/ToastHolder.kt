/*
 * Keeps one mutable Toast slot that the whole app shares; it starts null.
 */
package app.dialogs

import android.widget.Toast

object ToastHolder {
    var toast: Toast? = null
}
