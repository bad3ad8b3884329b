package app.homefeed

/**
 * Success callback for the token fetch; forwards the token as a navigation effect.
 */
class ProfileSelectLambda(private val presenter: HomePresenter) : (@ParameterName(name = "token") String?) -> Unit {

    override fun invoke(token: String?) {
        // A null token throws here instead of being sent on.
        presenter.setEffect(NavigationEvent.LastToken(token!!))
    }
}
