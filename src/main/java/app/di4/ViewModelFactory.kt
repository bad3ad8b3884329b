/*
 * Creates view models from a provider map keyed by class.
 */
package app.di4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
import logging.Logger

class ViewModelFactory(val viewModels: Map<Class<out ViewModel>, Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact key wins. Otherwise the first entry whose key is the requested class or a
        // subclass of it is used, so when several subclasses match, the map's iteration order
        // decides. No match throws IllegalArgumentException.
        val entry = viewModels[modelClass] ?: viewModels.entries
                .firstOrNull { modelClass.isAssignableFrom(it.key) }
                ?.value
                ?: throw IllegalArgumentException("unknown model class " + modelClass)
        // Provider failures are logged, then rethrown wrapped in RuntimeException.
        try {
            return entry.get() as T
        } catch (e: Exception) {
            Logger.error(e)
            throw RuntimeException(e)
        }
    }
}
