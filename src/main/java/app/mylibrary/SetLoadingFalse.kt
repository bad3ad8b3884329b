package app.mylibrary

import app.consumers.MyLibraryItem

class SetLoadingFalse(private val viewModel: MyLibraryViewModel) : (List<MyLibraryItem>) -> Unit {
    /**
     * Ignores the list; it only clears the fetching flag once loading finishes.
     */
    override fun invoke(list: List<MyLibraryItem>) {

        // Complete load
        viewModel.isFetchingRelay.b(false)
    }
}
