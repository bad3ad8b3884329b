package account

/**
 * Raises the loading effect on subscribe; the disposable itself is ignored.
 */
class ResultLambda(val viewModel: AccountViewModel) : Function1<io.reactivex.rxjava3.disposables.Disposable, Unit> {

    override fun invoke(disposable: io.reactivex.rxjava3.disposables.Disposable) {
        viewModel.setEffect(AccountEffect.LoadingEffect(true))
    }
}
