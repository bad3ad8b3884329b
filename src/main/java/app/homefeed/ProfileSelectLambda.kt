/*
 * Turns each received token into an OnLastTokenProvided effect on the given presenter.
 */
package app.homefeed

import io.reactivex.rxjava3.functions.Consumer

class ProfileSelectLambda(private val presenter: HomePresenter) : Consumer<String> {

    override fun accept(token: String) {
        presenter.setEffect(NavigationEvent.OnLastTokenProvided(token))
    }
}
