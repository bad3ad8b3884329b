/*
 * Ends the view model's loading state before publishing the loaded items, so subscribers see
 * loading cleared first.
 */
package app.library2

import app.consumers.MyLibraryItem

class LoadSuccessHandler(private val viewModel: MyLibraryViewModel) : (List<MyLibraryItem>) -> Unit {
    override fun invoke(items: List<MyLibraryItem>) {
        viewModel.loading = false
        viewModel.loadingState.onNext(false)
        viewModel.itemsSubject.onNext(items)
    }
}
