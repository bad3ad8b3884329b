/*
 * Passes each searching flag to updateConnectionState, and only when the flag is true also reloads
 * the default issues.
 */
package app.details.observers

class VisibilityToggleListener(val searchFragment: PublicationDetailsFragment) :
    (Boolean) -> Unit {

    override fun invoke(searching: Boolean) {
        searchFragment.updateConnectionState(searching)
        if (searching) {
            searchFragment.viewModel.loadDefaultIssues()
        }
    }

}
