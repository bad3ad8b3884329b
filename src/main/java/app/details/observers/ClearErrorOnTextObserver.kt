/*
 * Clears the view model's titleState when non-empty text arrives; null or empty text changes
 * nothing.
 */
package app.details.observers

class ClearErrorOnTextObserver(private val owner: PublicationsFragment) : (String?) -> Unit {
    override fun invoke(text: String?) {
        if (!text.isNullOrEmpty()) {
            owner.viewModel.titleState.value = null
        }
    }
}
