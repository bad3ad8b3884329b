package app.billing3

import oi.GeneralInfoSource
import qi.RequestHelper

/**
 * generalInfo is a constructor parameter only and is not stored as a property.
 */
class SubscriptionRequestHolder(
    val requestHelper: RequestHelper,
    generalInfo: GeneralInfoSource
)
