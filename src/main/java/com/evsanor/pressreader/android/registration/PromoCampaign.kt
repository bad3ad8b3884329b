package com.evsanor.pressreader.android.registration

/** The promotion offered with a subscription: its length in days, product and price. */
class PromoCampaign {
    @JvmField var duration: Int = 0
    @JvmField var productId: String? = null
    @JvmField var price: String? = null
}
