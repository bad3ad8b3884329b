package app.webbridge

import android.content.Context
import android.view.Window
import androidx.appcompat.app.AppCompatDialog

/** A dialog of the app's own style: no title bar, its content sized by the dialog itself. */
open class BaseDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    /** Called from the constructor, before any content is set. */
    fun initWindow() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
    }
}
