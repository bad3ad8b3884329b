/*
 * Defers a call to loadIssueResponse with a fixed loading flag.
 */
package app.billing2

class SetLoadingAction(
    private val owner: PaymentViewModel,
    private val loading: Boolean
) : () -> Unit {
    override fun invoke() {
        owner.loadIssueResponse(loading)
    }
}
