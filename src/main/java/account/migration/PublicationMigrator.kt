/*
 * Copies a source account's selected publications into a target service, following a merge
 * strategy. Both publication id lists are fetched and zipped. The strategy picks which ids to
 * apply. Each id is then fetched on the IO scheduler and selected in the target, and the returned
 * Completable finishes once all ids are done.
 */
package account.migration

import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import app.utils.subscribeLogged
import app.catalog4.MyNewspapersRepository
import app.catalog4.NewspaperFetchTask
import app.catalog4.NewspaperSelectionHandler
import app.di4.AppContainer

class PublicationMigrator(private val strategy: MergeStrategy) : OnboardingSyncer {

    override fun migrate(from: String, to: Service): Completable {
        // The source list is read from the currently active service for the given account; the
        // target list is read with no account id.
        val fromMigration = MyNewspapersRepository()
            .fetchMyNewspaperCids(AppContainer.peekInstance().serviceManager.activeService, from)
        val toMigration = MyNewspapersRepository().fetchMyNewspaperCids(to, null)
        return Single.zip(fromMigration, toMigration, { fromPublications, toPublications ->
            when (strategy) {
                MergeStrategy.Merge -> fromPublications
                MergeStrategy.Overwrite -> {
                    // Each existing target publication is deselected through a separate
                    // subscribeLogged call, which this chain does not wait for before adding.
                    toPublications.forEach { cid ->
                        MyNewspapersRepository().setMyNewspaperByCid(to, cid, false).subscribeLogged()
                    }
                    fromPublications
                }
                else -> emptyList()
            }
        })
            .flatMapCompletable {
                Observable.fromIterable(it)
                    .flatMap {
                        val repo = MyNewspapersRepository()
                        // The fetch runs off the caller's thread, then NewspaperSelectionHandler
                        // selects the result in the target; values are dropped and only completion
                        // is kept.
                        Single.fromCallable(NewspaperFetchTask(repo, it))
                            .subscribeOn(Schedulers.io())
                            .doOnSuccess(NewspaperSelectionHandler(repo, to))
                            .ignoreElement()
                            .toObservable<Any>()
                    }
                    .ignoreElements()
            }.subscribeOn(Schedulers.io())
    }
}
