/*
 * Exposes a request helper given at construction, which is built together with a general info
 * source.
 */
package app.billing3

import app.info.GeneralInfoSource
import app.network.RequestHelper

class SubscriptionRequestHolder(
    val requestHelper: RequestHelper,
    generalInfo: GeneralInfoSource
)
