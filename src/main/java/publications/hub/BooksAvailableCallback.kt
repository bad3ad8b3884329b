package publications.hub

import fq.b_2

/**
 * Wraps a books-availability flag in a completable that runs BooksAvailableRunnable for the hub
 * view model.
 */
class BooksAvailableCallback(val viewModel: PublicationsHubViewModel) : Function1<Boolean, b_2> {
    override operator fun invoke(isBooksAvailable: Boolean): b_2 {
        return b_2.m(BooksAvailableRunnable(viewModel, isBooksAvailable))
    }
}
