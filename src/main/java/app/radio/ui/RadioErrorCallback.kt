/*
 * Reacts to any error by rebuilding the view model's items, then sending the empty state.
 */
package app.radio.ui

class RadioErrorCallback(private val viewModel: RadioViewModel) :
    Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        viewModel.rebuildItems()
        viewModel.sendState(RadioViewState.EmptyState)
    }

}
