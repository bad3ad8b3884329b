package app.period

import java.time.Period

/** Reads the store's ISO-8601 billing periods ("P7D", "P1W", "P1M"). */
object BillingPeriodParser {
    /** The length of the period in days, a month counted as 30 days and a year as 365. */
    @JvmStatic
    fun parseDays(period: String): Int = Period.parse(period).let { it.years * 365 + it.months * 30 + it.days }
}
