package app.settings.allviewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/** While the settings screen is started, a busy settings change shows a progress dialog. */
suspend fun observeSettingsChanges(owner: LifecycleOwner, changeState: Flow<Boolean>, dialogListener: SettingsFragment) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        changeState.collect { busy ->
            if (busy) dialogListener.showProgressDialog() else dialogListener.hideProgressDialog()
        }
    }
}

/** While the settings screen is started, each hotspot change redraws the hotspot section. */
suspend fun observeMirovikChanges(owner: LifecycleOwner, changeState: Flow<Unit>, fragment: SettingsFragment) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        changeState.collect { fragment.setupHotSpotSection() }
    }
}
