package app.listeners

import android.view.View
import android.widget.TextView

/** Marks a form field as wrong with the given message, or clears the mark when it is null. */
class FieldValidator {
    fun setError(view: View?, error: String?) {
        if (view is TextView) {
            view.error = error
        }
    }
}
