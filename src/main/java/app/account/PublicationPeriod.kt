/*
 * Publication frequencies, each turned into a localized label by toString(context), and looked up
 * from a number by fromIndex.
 */
package app.account

import android.content.Context
import com.evsanor.zubeteandroid.R

enum class PublicationPeriod(index: Int) {
    Daily(0), Weekly(1), BiWeekly(2), Monthly(3), BiMonthly(4), Quarterly(5),
    HalfYearly(6), Yearly(7), BiYearly(8), Irregular(9), OneOff(10), Months(11);

    fun toString(context: Context): String {
        val strId: Int
        // The when covers all twelve constants, so strId is always assigned; a new constant needs
        // a branch here to compile.
        when (this) {
            Daily -> strId = R.string.period_daily
            Weekly -> strId = R.string.period_weekly
            BiWeekly -> strId = R.string.period_biweekly
            Monthly -> strId = R.string.period_monthly
            BiMonthly -> strId = R.string.period_bimonthly
            Quarterly -> strId = R.string.period_quarterly
            HalfYearly -> strId = R.string.period_half_quarterly
            Yearly -> strId = R.string.period_yearly
            BiYearly -> strId = R.string.period_biyearly
            Irregular -> strId = R.string.period_irregular

            // Months and OneOff share the period_once label.
            Months -> strId = R.string.period_once
            OneOff -> strId = R.string.period_once
        }

        return context.getString(strId)
    }

    companion object {
        /**
         * Looks up by declaration order, not by the constructor argument: 3 gives Monthly, while
         * -1 or 12 gives null.
         */
        fun fromIndex(index: Int): PublicationPeriod? {
            val values = PublicationPeriod.values()
            if (index in values.indices)
                return values[index]

            return null
        }
    }
}
