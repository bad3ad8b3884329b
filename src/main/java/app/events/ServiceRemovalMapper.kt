/*
 * Function object that takes a service identity, deauthorizes its service with false, calls
 * getDefaultService on the account manager, and returns that same service.
 */
package app.events

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

object ServiceRemovalMapper : (ServiceIdentity) -> Service {
    override fun invoke(identity: ServiceIdentity): Service {
        AppContainer.peekInstance().getAccountManager().deauthorize(identity.service, false)
        AppContainer.peekInstance().getAccountManager().getDefaultService()
        return identity.service
    }
}
