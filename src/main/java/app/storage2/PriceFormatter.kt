package app.storage2

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** Formats prices in their currency, e.g. 4.99 in "USD" as "$4.99" in an English locale. */
object PriceFormatter {

    @JvmStatic
    val formatter = Formatter()

    /** A store price; an unknown currency code is shown after the plain number. */
    @JvmStatic
    fun formatRawPrice(price: Double, currencyCode: String?): String = formatter.format(price, currencyCode, Locale.getDefault())

    class Formatter {
        fun format(price: Float, currencyCode: String?): String = format(price.toDouble(), currencyCode, Locale.getDefault())

        /** The amount saved, in the same form as a price. */
        fun formatSavings(savings: Float, currencyCode: String?, locale: Locale): String = format(savings.toDouble(), currencyCode, locale)

        fun format(price: Double, currencyCode: String?, locale: Locale): String {
            val currency = currencyCode?.let { runCatching { Currency.getInstance(it) }.getOrNull() }
                ?: return String.format(locale, "%.2f %s", price, currencyCode.orEmpty()).trim()
            return NumberFormat.getCurrencyInstance(locale).apply { this.currency = currency }.format(price)
        }
    }
}
