/*
 * Wraps a books-availability flag in a Completable that runs BooksAvailableRunnable with the view
 * model on subscription.
 */
package publications.hub

import io.reactivex.rxjava3.core.Completable

class BooksAvailableCallback(val viewModel: PublicationsHubViewModel2) : Function1<Boolean, Completable> {
    override operator fun invoke(isBooksAvailable: Boolean): Completable {
        return Completable.fromAction(BooksAvailableRunnable(viewModel, isBooksAvailable))
    }
}
