package app.events

import com.evsanor.pressreader.android.core.Service

/**
 * Posted on the event bus when the current service becomes another one.
 */
class ServiceChangedEvent(val service: Service)
