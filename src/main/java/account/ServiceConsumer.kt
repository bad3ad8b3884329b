/*
 * Receives a Service from an RxJava stream. Kinds 0 to 8 pass it to a function held in target. Any
 * other kind stores it on an AuthorizationPresenter and confirms storage.
 */
package account

import app.auth2.AuthorizationPresenter
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.functions.Consumer

class ServiceConsumer(private val target: Any, private val kind: Int) : Consumer<Service> {
    override fun accept(it: Service) {
        when (kind) {
            0, 1, 2, 3, 4, 5, 6, 7, 8 ->{
                val function = target as (Service) -> Any
                function(it)
            }
            else -> {
                val presenter = target as AuthorizationPresenter
                // The service has to be stored before confirmStorage runs.
                presenter.service = it
                presenter.confirmStorage(true)
            }

        }

                }
}
