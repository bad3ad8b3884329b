package bus

/** The app's event bus under the name some callers use. */
typealias AppBus = on.EventBus
