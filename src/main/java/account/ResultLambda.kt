package account

/**
 * Any result sends a DismissEvent with true; the result value itself is ignored.
 */
class ResultLambda(val viewModel: AccountViewModel) : Function1<io.reactivex.rxjava3.disposables.Disposable, Unit> {

    override fun invoke(p1: io.reactivex.rxjava3.disposables.Disposable) {
        viewModel.sendEvent(ProductEvent.DismissEvent(true))
    }
}
