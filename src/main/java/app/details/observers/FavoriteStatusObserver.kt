/*
 * Sets the follow button's label and text colour from a favorite status. When the status asks for
 * it, it also shows a snackbar naming the newspaper that was followed or unfollowed.
 */
package app.details.observers

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.zubeteandroid.R

class FavoriteStatusObserver(
    private val owner: PublicationDetailsFragment,
    private val onSecondaryColor: Boolean
) : (FavoriteStatus) -> Unit {
    override fun invoke(status: FavoriteStatus) {
        with(owner) {
            followButton?.run {
                this.text = resources?.getString(if (status.isFavorite) R.string.following else R.string.follow)
                // onSecondaryColor set to true always gives colorOnSecondary; otherwise following
                // is white and not following is the main green.
                val textColor =
                    if (onSecondaryColor) R.color.colorOnSecondary else if (status.isFavorite) R.color.white else R.color.pressreader_main_green
                setTextColor(resources.getColor(textColor))

                if (status.showNotification) {
                    val stringId = if (status.isFavorite) R.string.you_are_following
                    else R.string.you_are_no_longer_following
                    val message =
                        String.format(owner.resources.getString(stringId), status.newspaperTitle)
                    // The snackbar text may wrap to five lines, and the snackbar is anchored to
                    // the subscribe button container only while that container is VISIBLE.
                    Snackbar.make(this, message, Snackbar.LENGTH_LONG)
                        .apply {
                            view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).maxLines = 5
                            subscribeButtonContainer?.takeIf { it.visibility == View.VISIBLE }?.let {
                                anchorView = it
                            }
                            show()
                        }
                }
            }
        }
    }
}
