/*
 * Adapts a two-argument function returning an Int into a Comparator of auto-delivery
 * subscriptions, so CompareByKey can be passed to sortWith.
 */
package app.newspaper.di

import app.subscription3.AutoDeliverySubscription
import kotlin.jvm.functions.Function2

class FunctionComparator(private val comparison: Function2<AutoDeliverySubscription, AutoDeliverySubscription, Int>) :
    Comparator<AutoDeliverySubscription> {
    override fun compare(o1: AutoDeliverySubscription, o2: AutoDeliverySubscription): Int {
        return comparison(o1, o2)
    }
}
