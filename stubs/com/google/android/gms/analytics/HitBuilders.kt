// Stand-in for Google Analytics' HitBuilders (not served by Maven here): each builder collects the
// hit's parameters under the measurement protocol's keys.
package com.google.android.gms.analytics

class HitBuilders {
    open class HitBuilder<T : HitBuilder<T>> {
        private val params = HashMap<String, String>()

        @Suppress("UNCHECKED_CAST")
        fun set(key: String, value: String?): T {
            if (value != null) params[key] = value
            return this as T
        }

        fun setCustomDimension(index: Int, dimension: String?): T = set("&cd$index", dimension)

        fun build(): Map<String, String> = HashMap(params)
    }

    class ScreenViewBuilder : HitBuilder<ScreenViewBuilder>() {
        init {
            set("&t", "screenview")
        }
    }

    class EventBuilder : HitBuilder<EventBuilder>() {
        init {
            set("&t", "event")
        }
    }
}
