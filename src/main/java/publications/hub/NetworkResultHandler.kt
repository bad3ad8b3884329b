/*
 * On a successful check reloads search suggestions; otherwise posts the network error text as the
 * title state.
 */
package publications.hub

import app.di4.AppContainer
import com.evsanor.zubeteandroid.R

class NetworkResultHandler(val viewModel: SearchViewModel2) : Function1<Boolean, Unit> {
    override operator fun invoke(success: Boolean) {
        if (success) {
            viewModel.loadSuggestions()
        } else {
            viewModel.titleState.postValue(AppContainer.peekInstance().context.getString(R.string.error_network_error))
        }
    }
}
