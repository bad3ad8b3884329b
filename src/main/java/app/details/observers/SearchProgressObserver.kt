/*
 * Forwards the progress flag to the search view's in-progress state.
 */
package app.details.observers

class SearchProgressObserver(private val owner: PublicationsFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        owner.binding.searchView.setInProgress(value)
    }
}
