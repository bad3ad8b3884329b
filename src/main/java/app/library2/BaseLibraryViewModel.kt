/*
 * Shared library state: item size and thumbnail base URL, plus subscriptions that are disposed
 * when the ViewModel is cleared.
 */
package app.library2

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseLibraryViewModel : ViewModel() {
    var itemHeight = 0
    var itemWidth = 0
    var baseUrl = ""
    val disposables = CompositeDisposable()
    override fun onCleared() {
        disposables.dispose()
    }
}
