package views

import android.view.View
import android.widget.TextView

/** Shows the text view only while it has text. */
fun TextView.visibility() {
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}
