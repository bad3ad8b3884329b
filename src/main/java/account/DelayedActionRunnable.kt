package account

import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import app.di4.AppContainer
import io.reactivex.rxjava3.functions.Action
import logging.Logger

/**
 * The cast of target depends on kind. 0 expects an AccountViewModel, 1 a nullable MyLibraryItem,
 * and anything else a Service. A mismatch throws ClassCastException.
 */
class DelayedActionRunnable(private val target: Any, private val kind: Int) : Action {
    override fun run() {
        when(kind) {
        0 -> {
            val it = target as AccountViewModel
            // The loading indicator is cleared before the reload starts.
            it.setEffect(AccountEffect.LoadingEffect(false))
            it.loadAccountData()
        }
        1 -> {
            val it = target as MyLibraryItem?
            it?.let { item ->
                item.issueLayout?.let{ issueLayout ->
                    issueLayout.fetchPageSets()
                }
            }
        }
        else -> {
            val it = target as Service
            try {
                // The service is signed out, its cache removed unless it is checked. Any failure is
                // logged and swallowed, so run never throws from here.
                AppContainer.peekInstance().accountManager.deauthorize(it, !it.checked)
                // A device account is registered only when no current service is left.
                if (AppContainer.peekInstance().serviceManager.current == null) {
                    AppContainer.peekInstance().accountManager.getDefaultService()
                }
            } catch (exception: Exception) {
                Logger.instance.d(exception)
            }
        }
        }
    }
}
