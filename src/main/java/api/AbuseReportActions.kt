package api

/** The abuse report reasons, in the order the report dialog lists them. */
object AbuseReportActions {
    @JvmField
    val actions = listOf("Spam", "Unlawful", "Harassment", "Indecent", "Irrelevant")
}
