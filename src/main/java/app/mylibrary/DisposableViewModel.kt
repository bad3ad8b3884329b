/*
 * Base ViewModel whose onCleared disposes the shared CompositeDisposable, ending every
 * subscription added to it.
 */
package app.mylibrary

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class DisposableViewModel : ViewModel() {
    var pageIndex = 0
    var pageTotal = 0
    val disposables = CompositeDisposable()

    public override fun onCleared() {
        disposables.dispose()
    }

}
