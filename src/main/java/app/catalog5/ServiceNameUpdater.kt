/*
 * Action that, when a service is active, blocks until its thumbnail URL lookup finishes and posts
 * the result to the owner's errorLiveData. With no active service, it posts nothing.
 */
package app.catalog5

import app.catalog4.CatalogRepository
import app.di4.AppContainer
import io.reactivex.rxjava3.functions.Action

class ServiceNameUpdater(val owner: BundlePaymentViewModel) : Action {
    override fun run() {
        val sm = AppContainer.getInstance().serviceManager
        val svc = sm.getActiveService()
        var name: String? = null
        if (svc != null) {
            name = CatalogRepository.getThumbnailUrls(svc).blockingGet()
            owner.errorLiveData.postValue(name)
        }
    }
}
