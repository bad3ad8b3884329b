/*
 * Error callback for a favorite-status request that posts a not-favorite status for the
 * publication and a server-contact error message.
 */
package publications.hub

import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.zubeteandroid.R

private class FavoriteStatusErrorHandler(private val viewModel: PublicationDetailsViewModel, private val publication: Publication) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        // postValue lets this run off the main thread. A null title becomes an empty string.
        viewModel.favoriteStatus.postValue(FavoriteStatus(false, publication.title ?: "", false))
        viewModel.errorMessage.postValue(viewModel.resourcesManager.getString(R.string.error_contacting_server))
    }
}
