package app.events

import com.evsanor.pressreader.android.core.Service

/** The list of signed-in services changed; it carries the services now known. */
data class ServicesUpdatedEvent(val services: List<Service>)
