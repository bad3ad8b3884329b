/*
 * Produces categories paired with a string: a true flag emits the stored items with an empty
 * string, otherwise categories for an all-filter come from the network client.
 */
package app.catalog.lambdas

import app.catalog4.CatalogRepository
import app.catalog6.Category
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadCardsOnChange(private val items: List<Category>, private val provider: SearchResultsLoader) : (Boolean) -> Single<Pair<List<Category>, String>> {
    override fun invoke(manualLogoutUsed: Boolean): Single<Pair<List<Category>, String>> {
        return if (manualLogoutUsed) {
            return Single.just(Pair(items, ""))
        } else {
            // zip emits only after both the category call and CatalogRepository's image URLs for
            // the provider's current service succeed; an error in either fails the whole Single,
            // which is subscribed on io.
            return Single.zip(
                    Single.fromCallable { AppContainer.peekInstance().networkClient.listCategories(createAllFilter()) as List<Category> },
                    CatalogRepository.getImagesUrls(provider.currentService()),
                    PairListAndString::invoke
            ).subscribeOn(Schedulers.io())
        }
    }

}
