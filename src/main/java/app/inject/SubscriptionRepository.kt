/*
 * Fetches the subscription list for a service, turning each XML child node into a Subscription,
 * and memoizes the resulting Single per service.updatedTime value. getSubscriptions either fetches
 * directly or first runs a trial eligibility check. When the user is eligible, that check's promo
 * code goes to fetchSubscriptions as a promocode tag. Configuration flags can switch loading off
 * entirely, which returns an empty list, or skip the eligibility step.
 */
package app.inject

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.PromoCampaign
import com.evsanor.pressreader.android.registration.Subscription
import app.dq.DqRequest
import app.dq.DqSuccess
import app.dq.DqError
import app.factory2.SubscriptionsCacheDataSource
import app.datasource.SubscriptionsDqDataSource
import app.catalog4.TrialEligibilityService
import app.mapper.SubscriptionInfoParser
import config.AppConfiguration
import app.network.RequestHelper
import app.rx.Schedulers
import io.reactivex.rxjava3.core.Single

class SubscriptionRepository(
    val dqDataSource: SubscriptionsDqDataSource,
    val cacheDataSource: SubscriptionsCacheDataSource,
    val trialEligibilityService: TrialEligibilityService,
    val mapper: SubscriptionInfoParser,
    val appConfiguration: AppConfiguration
) {

    fun fetchSubscriptions(service: Service, promoCode: String?): Single<List<Subscription>> {
        return if (appConfiguration.purchases.loadSubscriptions) {
            // A null or empty promo code sends no tag, so the plain list is requested.
            val promoCodeTag = if (!promoCode.isNullOrEmpty()) "<promocode>$promoCode</promocode>" else ""
            val q = DqRequest(service.toServiceInfo(), "get-subscriptions-list", promoCodeTag)

            RequestHelper.execute(dqDataSource.client, q).map {
                val response = it.response
                when (response) {
                    is DqSuccess -> {
                        // Each child of the success payload becomes one Subscription; text fields
                        // are copied as they are, and flags are true only for the exact text "1".
                        val children = response.xml.children
                        children
                            .map { subscriptionNode ->
                                val s = Subscription().apply {
                                    productId = subscriptionNode.getChildByName("product-id").text
                                    name = subscriptionNode.getChildByName("subscription-name").text
                                    price = subscriptionNode.getChildByName("price").text
                                    additionalIssuePrice = subscriptionNode.getChildByName("additional-issue-price").text
                                    issueBalance = subscriptionNode.getChildByName("issue-balance").text
                                    maxMonitoringAlerts = subscriptionNode.getChildByName("max-monitoring-alerts").text
                                    backIssues = subscriptionNode.getChildByName("back-issues").text
                                    maxAutoDownloads = subscriptionNode.getChildByName("max-auto-downloads").text
                                    readingMapOption = subscriptionNode.getChildByName("reading-map-option").text
                                    isRenewed = subscriptionNode.getChildByName("is-renewed").text == "1"
                                    isPrintSubscription = subscriptionNode.getChildByName("is-print-subscription").text == "1"
                                    isFeatured = subscriptionNode.getChildByName("is-featured").text == "1"
                                    isPopular = subscriptionNode.getChildByName("is-popular").text == "1"

                                    // A PromoCampaign is built only when the node has a promo-info
                                    // attribute, with its values then read from the promo-info
                                    // child; a non-numeric duration makes toInt throw inside map,
                                    // failing the Single.
                                    if (subscriptionNode.attributes.containsKey("promo-info")) {
                                        val promoNode = subscriptionNode.getChildByName("promo-info")
                                        promoCampaign = PromoCampaign().apply {
                                            duration = promoNode.getAttribute("duration").toInt()
                                            productId = promoNode.getAttribute("product-id")
                                            price = promoNode.getAttribute("price")
                                        }
                                    }
                                }
                                s
                            }
                            .toList()
                    }
                    else -> {
                        // Anything other than DqSuccess is assumed to be a DqError, and its
                        // exception becomes the Single's error.
                        throw (response as DqError).exception
                    }
                }
            }.observeOn(Schedulers.main)
        } else {
            // With loading disabled no request is made and subscribers get an empty list at once.
            Single.just(emptyList())
        }
    }

    fun getSubscriptions(service: Service, ignoreCache: Boolean): Single<List<Subscription>> {
        // The key is the service's updatedTime, which ProfileRepository sets from the account
        // number, so services with the same value share one entry.
        var sub = cacheDataSource.cacheMap[service.updatedTime]
        if (sub == null || ignoreCache) {
            // This branch stores the Single without cache(), so each subscription to the stored
            // value sends a new request, while the eligibility branch replays one shared result.
            sub = if (appConfiguration.trial.skipEligibilityCheck) {
                fetchSubscriptions(service, null)
            } else {
                // A failed request drops the cached entry so the next call retries.
                trialEligibilityService
                    .checkEligibility(service)
                    .flatMap { trialEligibilityResponse -> fetchSubscriptions(service, if (trialEligibilityResponse.eligible) trialEligibilityResponse.promoCode else null) }
                    .doOnError { cacheDataSource.remove(service) }
                    .cache()
            }

            // With ignoreCache set the new Single still lands here, replacing any earlier one for
            // this key.
            cacheDataSource.cacheMap[service.updatedTime] = sub
        }
        return sub
    }
}
