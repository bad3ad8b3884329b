package app.common

import com.evsanor.pressreader.android.core.Service

/** Whether the list holds the service (the same service id). */
fun Collection<Service>.containsService(service: Service): Boolean = any { it.serviceId == service.serviceId }
