/*
 * Shows a non-null error message from the details view model as an alert built by the app
 * container's data store, titled error_dialog_title, after clearing downloadPath.
 */
package app.details.observers

import app.di4.AppContainer
import com.evsanor.zubeteandroid.R

class ErrorMessageLambda(
    private val fragment: PublicationDetailsFragment
) : (String?) -> Unit {

    override fun invoke(message: String?) {
        message?.let {
            fragment.viewModel.downloadPath.value = null
            // Without an attached activity the message is dropped, but downloadPath has already
            // been cleared.
            fragment.activity?.let {
                AppContainer.getInstance().dataStore.showAlert(
                    it,
                    fragment.getString(R.string.error_dialog_title),
                    message
                ).show()
            }
        }
    }
}
