/*
 * Acts on a publications load result only if it succeeded with at least one publication while a
 * current publication exists. It then shows the newspapers either at once or after loading
 * supplements and regional editions.
 */
package publications.hub

import app.account.Resource
import app.account.data
import app.account.isSuccess
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.core.Single

internal class PublicationLoadHandler(private val viewModel: PublicationDetailsViewModel) : (Resource<*>) -> Unit {
    override fun invoke(p1: Resource<*>) {
        if (!p1.isSuccess) {
            return
        }

        val publications = p1.data as List<Publication>?
        if (publications.isNullOrEmpty()) {
            return
        }

        val publication = viewModel.currentPublication.value ?: return
        // With forceDownload the two extra loads are skipped.
        if (viewModel.details?.forceDownload == true) {
            viewModel.runWhenReady(ShowNewspapersAction(viewModel, publications))
        }
        else {
            // zip emits only once both loads have emitted. Adding the subscription to disposables
            // ties its lifetime to the view model's other subscriptions.
            viewModel.disposables.add(Single.zip(
                    viewModel.loadNewspapers(publication, PublicationDetailsViewModel.FilterKind.SUPPLEMENTS),
                    viewModel.loadNewspapers(publication, PublicationDetailsViewModel.FilterKind.REGIONAL_EDITIONS),
                    PairListsCombiner::invoke)
                    .subscribe(PublicationsLoadedHandler(viewModel, publications)::invoke))
        }
    }
}
