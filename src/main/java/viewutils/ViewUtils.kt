package viewutils

import android.view.View
import androidx.core.view.doOnLayout

/** Runs the action with the view once it is laid out (at once when it already is). */
fun runWithView(view: View, action: (View) -> Unit) = view.doOnLayout(action)
