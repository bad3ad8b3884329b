/*
 * Shows the follow button for true and makes it INVISIBLE, keeping its layout space, for false.
 */
package app.details.observers

import android.view.View

class ProgressVisibilityObserver(private val owner: PublicationDetailsFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        owner.followButton?.visibility = if (value) View.VISIBLE else View.INVISIBLE
    }
}
