package analytics

/** The names analytics events are sent under: category, action and label. */
object AnalyticsEvents {
    enum class Category { Books }
    enum class Action { Proceed }
    enum class Label { Publications }
}
