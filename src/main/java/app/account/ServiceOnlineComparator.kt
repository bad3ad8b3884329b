/*
 * Orders services so that those absent from onlineServices come before those present. Two services
 * in the same group compare equal.
 */
package app.account

import app.common.containsService
import com.evsanor.pressreader.android.core.Service
import java.util.Comparator

class ServiceOnlineComparator(val onlineServices: List<Service>) : Comparator<Service> {
    override fun compare(left: Service, right: Service): Int {
        val o1 = onlineServices.containsService(left)
        val o2 = onlineServices.containsService(right)

        // Example: left online and right not gives 1, so left sorts after right.
        return if (o1 == o2) 0 else if (o1) 1 else -1
    }
}
