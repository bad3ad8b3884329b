package events

import io.reactivex.rxjava3.functions.Function

/** Reads the name of an app-wide event. */
class ApplicationEventMapper : Function<ApplicationEvent, String> {
    companion object {
        @JvmField val INSTANCE = ApplicationEventMapper()
    }

    override fun apply(event: ApplicationEvent): String = event.name
}
