/*
 * Holds one subscription plan as plain mutable fields that callers fill in directly. The id and
 * isActive properties give read-only views of productId and active.
 */
package com.evsanor.pressreader.android.registration

/** A subscription plan of a service, as get-subscriptions-list returns it. */
class Subscription {
    @JvmField var productId: String? = null
    @JvmField var name: String = ""
    @JvmField var price: String = ""
    @JvmField var priceValue: Double = 0.0
    @JvmField var currency: String = ""
    @JvmField var additionalIssuePrice: String? = null
    @JvmField var issueBalance: String? = null
    @JvmField var maxMonitoringAlerts: String? = null
    @JvmField var backIssues: String? = null
    @JvmField var maxAutoDownloads: String? = null
    @JvmField var readingMapOption: String? = null
    @JvmField var isRenewed = false
    @JvmField var isPrintSubscription = false
    @JvmField var isFeatured = false
    @JvmField var isPopular = false
    @JvmField var active = false
    /**
     * Stays null unless a promotion is set.
     */
    @JvmField var promoCampaign: PromoCampaign? = null

    /**
     * Never null: a plan without a productId gives an empty id.
     */
    val id: String
        get() = productId ?: ""

    val isActive: Boolean
        get() = active
}
