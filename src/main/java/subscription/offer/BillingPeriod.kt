package subscription.offer

/** The billing term of an offer, as the store's ISO-8601 period names it. */
sealed class BillingPeriod(val period: String) {
    companion object {
        /** A new subscription plan of a service: its term is the plan's own, not a store period. */
        @JvmField
        val SUBSCRIPTION_NEW: BillingPeriod = PlanPeriod
    }
}

object WeeklyPeriod : BillingPeriod("P1W")

object MonthlyPeriod : BillingPeriod("P1M")

object QuarterlyPeriod : BillingPeriod("P3M")

object HalfYearlyPeriod : BillingPeriod("P6M")

object YearlyPeriod : BillingPeriod("P1Y")

object PlanPeriod : BillingPeriod("")

/** Offers name their term under this name. */
typealias ProductEvent = BillingPeriod
