/*
 * Success handler for a default-service lookup: it ignores the returned service and emits
 * ServiceChanged for its own provider.
 */
package authorization

import app.auth.AccountAction
import com.evsanor.pressreader.android.core.Service

class ProviderServiceLambda(private val presenter: LoginPresenter, private val provider: AccountAction): Function1<Service, Unit> {
    override operator fun invoke(service: Service) {
        presenter.setEffect(ServiceEvent.ServiceChanged(provider))
    }
}
