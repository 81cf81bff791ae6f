/*
 * Dialog showing the dialog_sized layout in a square window a quarter of the display width on each
 * side.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.veldavo.smalltool.R

class SizedDialog(context: Activity?) :
    Dialog(context, R.style.Base_AlertDialog) {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sized)
        val dm = getWindow()!!.windowManager.defaultDisplay
        val screenWidth = dm.width
        val lp = getWindow()!!.attributes
        // Both sides come from the width: a 1080-pixel-wide display gives a 270 by 270 window.
        lp.width = screenWidth / 4
        lp.height = screenWidth / 4
        // Writing the attributes back is what applies the size.
        getWindow()!!.attributes = lp
        setCancelable(true)
    }
}
