/*
 * Data-class event pairing a service with its loaded subscription state.
 */
package app.events

import app.account.SubscriptionState
import com.evsanor.pressreader.android.core.Service

data class UserSubscriptionLoadedEvent(val service: Service, val status: SubscriptionState)
