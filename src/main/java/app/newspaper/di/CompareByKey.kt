/*
 * Orders auto-delivery subscriptions by title with String.compareTo, which is case-sensitive and
 * compares by character code.
 */
package app.newspaper.di

import app.subscription3.AutoDeliverySubscription
import kotlin.jvm.functions.Function2

object CompareByKey :
    Function2<AutoDeliverySubscription, AutoDeliverySubscription, Int> {
    override fun invoke(a: AutoDeliverySubscription, b: AutoDeliverySubscription): Int {
        return a.title.compareTo(b.title)
    }
}
