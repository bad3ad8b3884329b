package events

import io.reactivex.rxjava3.functions.Function

/** Reads the name of an app-wide event. */
object ApplicationEventMapper : Function<ApplicationEvent, String> {
    @JvmField val INSTANCE = this

    override fun apply(event: ApplicationEvent): String = event.name
}
