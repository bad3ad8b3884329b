package account

/**
 * Any result sends a DismissEvent with true; the result value itself is ignored.
 */
class ResultLambda(val viewModel: AccountViewModel) : Function1<hq.b_2, Unit> {

    override fun invoke(p1: hq.b_2) {
        viewModel.sendEvent(ProductEvent.DismissEvent(true))
    }
}
