/*
 * Callback that shows the target on true and removes it from layout with GONE on false.
 */
package app.fragments

import android.view.View

class VisibilityToggle(
    private val target: View
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        target.visibility = if (value) View.VISIBLE else View.GONE
    }
}
