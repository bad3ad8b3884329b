/*
 * Event wrapping a non-null service; equality is by reference, not by service.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

class ServiceEvent(val service: Service)
