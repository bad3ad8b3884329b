/*
 * Serves as a doOnSubscribe callback that switches the view model's loading effect on and ignores
 * the Disposable it receives.
 */
package account

import io.reactivex.rxjava3.disposables.Disposable

class LoadingStartAction(private val viewModel: AccountViewModel) : (Disposable) -> Unit {

    override fun invoke(disposable: Disposable) {
        viewModel.setEffect(AccountEffect.LoadingEffect(true))
    }
}
