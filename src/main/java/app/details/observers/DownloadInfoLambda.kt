/*
 * Handles a non-null readiness flag from the details view model by clearing showError. When the
 * content is free to read, it opens the newspaper for currentCid as read, not favorite and forced
 * to download.
 */
package app.details.observers

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class DownloadInfoLambda(
    private val fragment: PublicationDetailsFragment
) : (Boolean?) -> Unit {

    override fun invoke(isReady: Boolean?) {
        isReady?.let {
            fragment.viewModel.showError.value = null
            if (fragment.viewModel.isFreeToRead()) {
                // The NewspaperInfo passed here carries only currentCid as its title and no other
                // fields.
                fragment.openNewspaper(
                    NewspaperInfo().apply { title = fragment.viewModel.currentCid },
                    isFavorite = false,
                    isRead = true,
                    forceDownload = true
                )
            }
        }
    }
}
