/*
 * Ends a fetch by emitting false on the fetching relay and ignores the list.
 */
package app.mylibrary

import app.consumers.MyLibraryItem

class SetLoadingFalse(private val viewModel: MyLibraryViewModel) : (List<*>) -> Unit {
    override fun invoke(list: List<*>) {

        // Complete load
        viewModel.isFetchingRelay.onNext(false)
    }
}
