/*
 * Handles two clicks chosen by kind. Kind 0 opens authorization from an AccountDetailsFragment for
 * the state's service, and any other kind passes a Language and the adapter's filter to the
 * LanguageAdapter's listener.
 */
package account

import android.os.Bundle
import android.view.View
import app.catalog6.Language
import app.store.ui.LanguageAdapter

class StateClickListener(val owner: Any, val state: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(p0: View) {
        when (kind) {
            0 -> {
                val fragment = owner as AccountDetailsFragment
                val accountState = state as AccountState
                // Clicks arriving while the fragment is finishing are ignored.
                if (!fragment.isFinishing) {
                    val bundle = Bundle()
                    // The row that carries this listener is only shown for a state with a service.
                    val service = accountState.service ?: return
                    // Only an offline service adds its subtitle as SERVER_URL, while toLocalStore
                    // is set in every case.
                    if (service.offline) {
                        bundle.putString("SERVER_URL", service.subtitle)
                    }
                    bundle.putBoolean("toLocalStore", true)
                    fragment.pageController.openAuthorization(fragment.dialogRouter, bundle, -1)
                }
            }

            else -> {
                val adapter = owner as LanguageAdapter
                val language = state as Language
                // With no listener set, the language click does nothing.
                adapter.listener?.onLanguageSelected(language, adapter.filter)
            }
        }
    }
}
