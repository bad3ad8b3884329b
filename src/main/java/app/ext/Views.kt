/*
 * Visibility shorthands. hide() and gone() both set GONE and never INVISIBLE.
 */
package app.ext

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}
