package app.util

import app.events.ServicePairEvent
import java.util.ArrayDeque

/** Actions waiting for an event (sign-in completing), queued per event class. */
class PendingActions {
    @JvmField
    val actions = HashMap<Class<*>, ArrayDeque<Runnable>>()

    /** Queues an action to run at the next service change. */
    fun add(action: Runnable) {
        actions.getOrPut(ServicePairEvent::class.java) { ArrayDeque() }.add(action)
    }

    fun remove(eventClass: Class<*>) {
        actions.remove(eventClass)
    }

    /** Pops and runs each action waiting for the event class, so each runs once. */
    fun run(eventClass: Class<*>) {
        val deque = actions[eventClass] ?: return
        while (!deque.isEmpty()) {
            deque.pop().run()
        }
    }
}
