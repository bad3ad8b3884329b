/*
 * Rx Action that publishes the publication's favorite flag and title to the details view model's
 * favoriteStatus LiveData.
 */
package publications.hub

import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import io.reactivex.rxjava3.functions.Action

class FavoriteStatusRunnable(
    val mPublicationDetailsViewModel: PublicationDetailsViewModel,
    val newspaper: Publication,
) : Action {
    override fun run() {
        // postValue lets run() be called off the main thread, a null title is sent as an empty
        // string, and the third argument is always true.
        mPublicationDetailsViewModel.favoriteStatus.postValue(
            FavoriteStatus(
                newspaper.isFavorite,
                newspaper.title ?: "",
                true
            )
        )
    }

}
