package app.events

import com.evsanor.pressreader.android.core.Service

/** Posted on the EventBus when the current service changes; carries the new service. */
class ServiceChangedEvent(@JvmField val service: Service)
