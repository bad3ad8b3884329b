/*
 * Fills the publication details header when a publication arrives and loads the order page into
 * the web viewer. For details that force a download, it also opens the issue loader dialog marked
 * as favorite.
 */
package app.details.observers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import app.layout2.setLeadingImage
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.ui.PageName
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.zubeteandroid.R

class MastheadObserver(private val owner: PublicationDetailsFragment) : (Publication) -> Unit {
    override fun invoke(publication: Publication) {
        with(owner) {
            // A view model title comes first, then the masthead image, and with neither the
            // publication title is passed to setLeadingImage.
            if (viewModel.title != null) {
                mastheadView?.setLeadingImage("", viewModel.title)
            } else if (publication.masthead != null) {
                val mastheadHeight =
                    resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height)
                // The masthead image is requested at the masthead dimension height, handled on the
                // main thread, and the subscription kept in the owner's subscriptions.
                val mastheadRequest =
                    MastheadInfo.MastheadRequestFactory.create(publication.masthead.whiteImageId, mastheadHeight)
                        .observeOn(AndroidSchedulers.mainThread())
                subscriptions.add(mastheadRequest.subscribe(ErrorTextLambda(this, publication)))
            } else {
                mastheadView?.setLeadingImage("", publication.title)
            }

            webViewerLayout?.loadPageContent(PageName.ORDER, publication, 0)

            if (viewModel.details?.forceDownload == true) {
                // The issue uses the cid, the last issue date and the frequency. Its location is
                // the service state's name, or the publication's serviceName when that is null.
                val info = NewspaperInfo().apply {
                    title = publication.cid
                    date = viewModel.lastIssueDate
                    location = viewModel.serviceState.value?.name ?: publication.serviceName
                    kind = publication.frequency
                }
                val options = IssueLoader.LoadOptions(info).apply {
                    isFavorite = true
                }
                val activity = activityAsBase
                DialogLauncher.open(activity, options, null)
            }
        }
    }
}
