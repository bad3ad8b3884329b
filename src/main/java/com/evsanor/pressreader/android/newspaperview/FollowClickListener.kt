package com.evsanor.pressreader.android.newspaperview

import android.view.View
import app.catalog4.MyNewspapersRepository
import app.details.observers.PublicationDetailsFragment
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import publications.hub.FavoriteStatusRunnable

/**
 * The follow button of a publication's details: follows the shown publication, or stops following
 * it, on the server and locally; the button follows the new state once the change is done.
 */
class FollowClickListener(private val fragment: PublicationDetailsFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val viewModel = fragment.viewModel
        val publication = viewModel.currentPublication.value ?: return
        val follow = !publication.isFavorite
        fragment.subscriptions.add(
            MyNewspapersRepository().setMyNewspaper(viewModel.getServiceOrDefault(), publication, follow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    publication.isFavorite = follow
                    FavoriteStatusRunnable(viewModel, publication).run()
                }, {
                    viewModel.favoriteStatus.value = FavoriteStatus(publication.isFavorite, publication.title ?: "", false)
                })
        )
    }
}
