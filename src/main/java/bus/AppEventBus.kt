package bus

import on.EventBus

/** The app's event bus under its other name: the same stream as EventBus. */
object AppEventBus {
    @JvmField val instance: EventBus = EventBus
}
