/*
 * Acts as an RxJava completion action chosen by version: 0 clears the presenter's loading effect,
 * while any other value emits into the holder's recent keys.
 */
package accounts

import com.evsanor.pressreader.android.newspaperview.ViewStateHolder

internal class TaskRunnable(
    private val binding: Any,
    private val version: Int,
) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        if (version == 0) {
            val presenter = binding as AccountPresenter
            presenter.setEffect(UiEvent.LoadingEffect(false))
            return
        }
        val catalogViewModel = binding as ViewStateHolder
        val key = catalogViewModel.recentKeys
        key.onNext("")
    }
}
