/*
 * Hides the soft keyboard of a view's window through InputMethodManager; a null view, or a context
 * without that service, does nothing.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard shown for a view's window. */
object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Kotlin callers can write view.hideKeyboard().
 */
fun View.hideKeyboard() = KeyboardUtils.hideKeyboard(this)
