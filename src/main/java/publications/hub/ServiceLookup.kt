package publications.hub

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

/**
 * Supplies the network client held by the app container on each call.
 */
internal object ServiceLookup : () -> Service {
    override fun invoke(): Service {
        return AppContainer.getInstance().networkClient
    }
}
