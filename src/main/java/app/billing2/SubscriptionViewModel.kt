package app.billing2

import analytics.CompositeAnalyticsTracker
import app.account.ContextResources
import app.billing.BillingManager
import app.billing3.PurchaseRequester
import app.config.UserSettings
import app.inject.IssuesRepository
import config.AppConfiguration

/** The subscription screen's view model: the payment options on the payment view model's dependencies. */
class SubscriptionViewModel(
    issueRepository: IssuesRepository,
    billingService: BillingManager,
    appConfiguration: AppConfiguration,
    inAppDataSource: PurchaseRequester,
    resourcesManager: ContextResources,
    userSettings: UserSettings,
    paymentDataDelegate: SubscriptionDependencies,
    analyticsTracker: CompositeAnalyticsTracker
) : PaymentViewModel(issueRepository, billingService, appConfiguration, inAppDataSource, resourcesManager, userSettings,
    paymentDataDelegate, analyticsTracker)
