/*
 * Bundles the app configuration, request helper, general info and context used for billing,
 * together with an enabled flag that is fixed to true.
 */
package app.billing3

import android.content.Context
import config.AppConfiguration
import config.GeneralInfo
import app.network.RequestHelper
import java.text.SimpleDateFormat
import java.util.Locale

class BillingConfig(
    val appConfiguration: AppConfiguration,
    val requestHelper: RequestHelper,
    val generalInfo: GeneralInfo,
    val context: Context
) {

    val enabled: Boolean = true

    companion object DateFormatFactory {
        /**
         * Returns a new US-locale yyyy-MM-dd formatter on every call, so callers never share one
         * instance.
         */
        fun createDateFormat(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd", Locale.US)
        }
    }
}
