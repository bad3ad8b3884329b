/*
 * Function object that takes a key-change event, deauthorizes its service with false, calls
 * getDefaultService on the account manager, and returns that same service.
 */
package app.events

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

object ServiceRemovalKeyMapper : (ServiceKeyChangedEvent) -> Service {
    override fun invoke(event: ServiceKeyChangedEvent): Service {
        AppContainer.peekInstance().getAccountManager().deauthorize(event.service, false)
        AppContainer.peekInstance().getAccountManager().getDefaultService()
        return event.service
    }
}
