/*
 * On any ServicePairEvent, calls SplashViewModel.markLoginShown only when shouldShowSplashLogin is
 * true, and the event's contents are unused.
 */
package app.main

import app.events.ServicePairEvent
import com.evsanor.pressreader.android.oem.SplashViewModel

internal class ReadyCheckHandler(
    private val presenter: SplashViewModel,
) : (ServicePairEvent) -> Unit {
    override fun invoke(request: ServicePairEvent) {
        if (presenter.shouldShowSplashLogin()) {
            SplashViewModel.markLoginShown(presenter)
        }
    }
}
