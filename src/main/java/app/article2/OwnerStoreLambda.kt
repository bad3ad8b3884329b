package app.article2

import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store owner produced by [producer]. */
class OwnerStoreLambda(
    val producer: () -> ViewModelStoreOwner,
) : Function0<ViewModelStoreOwner> {
    /**
     * Calls the producer on each invocation; any caching is the producer's concern.
     */
    override fun invoke(): ViewModelStoreOwner = producer()
}
