/*
 * Wraps each received uri in an OpenAuthEffect on the view model.
 */
package account

class OpenAuthCallback(val viewModel: AccountViewModel) : kotlin.Function1<String, kotlin.Unit> {
    override fun invoke(uri: String) {
        viewModel.setEffect(AccountEffect.OpenAuthEffect(uri))
    }
}
