/*
 * Data-class event carrying one service; its equality and hash follow that service.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

data class ServiceUserInfoChangedEvent(val service: Service)
