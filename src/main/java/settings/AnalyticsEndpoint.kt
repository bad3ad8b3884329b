package settings

/** One address KYM analytics messages are sent to. */
data class AnalyticsEndpoint(val url: String)
