/*
 * For any non-null loading flag, clears the selection view and resets isLoadingMore to null.
 */
package app.details.observers

class ClearSelectionListener(private val hubBinder: PublicationsFragment) : (Boolean?) -> Unit {

    override fun invoke(isLoading: Boolean?) {
        isLoading?.also {
            hubBinder.binding.selectionView.clearSelection()
            hubBinder.viewModel.isLoadingMore.value = null
        }
    }

}
