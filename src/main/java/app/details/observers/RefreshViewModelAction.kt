/*
 * A no-argument callback that resets the owner view model's search.
 */
package app.details.observers

class RefreshViewModelAction(val owner: PublicationsFragment) : () -> Unit {
    override fun invoke() {
        owner.viewModel.resetSearch()
    }

}
