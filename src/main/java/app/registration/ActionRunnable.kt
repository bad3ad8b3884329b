package app.registration

import app.search2.SearchDatabase

class ActionRunnable (
    private val unwrapA: Any?,
    private val unwrapB: Int,
): io.reactivex.rxjava3.functions.Action {
    /**
     * Code 0 means unwrapA must be a RegistrationPresenter and any other code means it must be a
     * SearchDatabase; a mismatch throws ClassCastException.
     */
    override fun run() {
        // unwrapB selects which action runs on unwrapA
        when (unwrapB) {
            0 -> {
                val presenter = unwrapA as RegistrationPresenter
                // A Failure with no error makes the collector start service authorization.
                presenter.setState(RegistrationState.Failure())
            }
            else -> {
                val searchDatabase = unwrapA as SearchDatabase
                // A failing delete is handed to timber.log.Timber and not rethrown, so run() never fails from
                // here.
                try {
                    searchDatabase.database.delete("full_text_search_history", null, null)
                } catch (e: Throwable) {
                    timber.log.Timber.e(e)
                }
            }
        }
    }
}
