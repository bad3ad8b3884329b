/*
 * Runs one of three UI actions as an RxJava Action, picking the branch by the integer code: 1
 * closes the collection edit dialog, 0 sets the search view model's query from the current
 * service's thumbnail URLs, and any other value refreshes issue content.
 */
package app.search

import app.catalog4.CatalogRepository
import app.di4.AppContainer
import app.translation.CollectionEditDialog
import com.evsanor.pressreader.android.ui.IssueViewModel
import io.reactivex.rxjava3.functions.Action

class ActionRunnable(private val what: Any, private val what1:Int) :
    Action {
    override fun run() {
        // Each branch casts what unchecked, so callers must pair object and code; for example,
        // code 1 with anything but a CollectionEditDialog throws ClassCastException.
        when(what1){
            1 -> {
                (what as CollectionEditDialog).apply {
                    dismissProgress()
            dismiss()
        }
            }
            0->{
                (what as SearchViewModel).apply {
            val service =
                AppContainer.getInstance().serviceManager.getCurrentService()
            // With no current service this branch does nothing and query keeps its old value.
            if (service != null) {
                // blockingGet holds the calling thread until the single result arrives and
                // rethrows its error.
                val s = CatalogRepository.getThumbnailUrls(service)
                    .blockingGet()

                query = s
                val s1 = CatalogRepository.getImagesUrls(service)
                    .blockingGet()

            }
        }
            }
            else -> {
                (what as IssueViewModel).apply { refreshIssueContent() }
            }
        }
    }
}
