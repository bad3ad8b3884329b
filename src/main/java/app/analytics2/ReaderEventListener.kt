package app.analytics2

import android.app.Activity
import analytics.AnalyticsTracker
import analytics.ScreenTracker
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import config.AppConfiguration
import issue.layout.Article
import on.EventBus
import app.events.ServicePairEvent
import app.events.UserSubscriptionLoadedEvent
import app.consumers.MyLibraryItem
import oq.k_2
import session.ReadingSession
import app.tracking.ScaleMode
import utils.isNotNullOrBlank

/**
 * Keeps the reading session's tracking id and scale mode in step with the current service, and
 * resets the session when reading stops.
 */
class ReaderEventListener(
   serviceManager: ServiceManager,
   private val appConfiguration: AppConfiguration
): AnalyticsTracker, ScreenTracker {

   private val analytics = ReadingSession.DEFAULT

   init {
      // Applies the default service at once, so tracking is set up before any service event
      // arrives.
      serviceManager.defaultService?.let(::applyService)

      // Each stream pairs the event with the service's checked value read by the getter class
      // below.
      k_2(EventBus.bus.observe(ServicePairEvent::class.java), ServiceVersionGetter())
         .j { event ->
            applyService(event.service)
         }

      k_2(EventBus.bus.observe(UserSubscriptionLoadedEvent::class.java), DocumentVersionGetter())
         .j { event ->
            applyService(event.service)
         }
   }

   private fun applyService(service: Service) {
      // With useInternalRef off, updatedTime is always used. With it on, a null internalRefNumber
      // falls back to updatedTime through the elvis operator.
      val trackingId = if (appConfiguration.config.useInternalRef) {
         service.internalRefNumber
      } else {
         service.updatedTime.toString()
      } ?: service.updatedTime.toString()

      val scaleMode = when {
         // equals on a nullable receiver returns false when there is no eligibility state or plan
         // name, so the check falls through to the device-account test.
         service.eligibilityState?.planName.equals("User_access_4_bundle") -> ScaleMode.Custom(4)
         !service.isDeviceAccount -> ScaleMode.Fill
         else -> ScaleMode.Fit
      }

      // Scale mode is set before the tracking id.
      analytics.setScaleMode(scaleMode)
      analytics.setTrackingId(trackingId)
   }

   override fun onArticleNavigated(
      navigationType: String,
      direction: String,
      article: Article,
      targetArticle: Article?,
      fromSwipe: Boolean
   ) {
      val issueName = article.issueName
      // The non-null assertion holds because the branch is entered only when issueName is neither
      // null nor blank.
      if (issueName.isNotNullOrBlank()) {
         analytics.openUrl(issueName!!)
      } else {
         // Without an issue name, a URL is built from the configured base URL and the article
         // title.
         analytics.openUrl("${appConfiguration.config.url}/article/${article.title}")
      }
   }

   override fun onActivityPaused(context: Activity) {}

   override fun onReadingStopped() {
      // Clears the session so the next reading starts without the previous state.
      analytics.reset()
   }

   override fun onActivityResumed(context: Activity) {}

   override fun onPageChanged(page: Int) {}

   override fun onActivityDestroyed(context: Activity) {}

   override fun onTextSelected(selection: String) {}

   override fun onSessionEnd() {}

   override fun onReset() {}

   override fun onActivityCreated(context: Activity) {}

   override fun onNetworkChanged(connected: Boolean) {}

   override fun onSettingChanged(enabled: Boolean) {}

   override fun onStart() {}

   override fun onResume() {}

   override fun onPause() {}

   override fun onActivityStopped(context: Activity) {}

   override fun onAuthMethodSelected(method: String) {}

   override fun onActivityStarted(context: Activity) {}

   override fun onPermissionResult(permission: String, granted: Boolean) {}

   override fun onNewspaperUpdated(newspaper: Publication, changed: Boolean) {
   }

   override fun onItemSelected(item: MyLibraryItem) {}

   override fun onLogout() {}

   override fun onNewspaperOpened(newspaper: Publication) {
   }

   override fun onDialogAction(activity: Activity, buttonIndex: Int, title: String) {
   }

   override fun onBackPressed() {}

   override fun onPageLoaded() {}

   override fun onWindowFocus(context: Activity) {}

   override fun onSearch() {}

   override fun onRefresh() {
   }

   override fun onSectionSelected(section: String) {
   }

   override fun onServiceEvent(method: String, service: Service) {
   }

   override fun onItemAdded(item: MyLibraryItem?) {
   }

   override fun onTitleChanged(titleId: Int, title: String) {
   }

   override fun onLoaded() {
   }

   override fun onCatalogItemClicked(item: AnalyticsTracker.PurchaseItem, newspaper: Publication?) {
   }

   override fun onNewspaperClicked(context: Activity, newspaper: Publication) {
   }

   override fun onAction(action: AnalyticsTracker.PermissionStatus) {
   }

   override fun onItemRemoved(item: MyLibraryItem?) {
   }

   override fun onContextReady(context: Activity) {
   }

   override fun onCopyText(copy: String) {
   }

   override fun onActivityDetached(context: Activity) {
   }

   override fun onTrialEnd() {
   }

   override fun onPathOpened(context: Activity, path: String) {
   }

   override fun onIdle() {
   }

   override fun onSearchOpened() {
   }

   override fun onNewspaperSelected(newspaper: Publication) {
   }

   override fun onPriceChanged(price: Double, currency: String) {
   }

   override fun onActivityLeft(context: Activity) {
   }

   /**
    * Reads the service's checked value from a pair event. The value may be null.
    */
   private class ServiceVersionGetter : (ServicePairEvent) -> Long? {
      override fun invoke(t: ServicePairEvent): Long? {
         val service: Service = t.service
         return service.checked
      }
   }

   private class DocumentVersionGetter : (UserSubscriptionLoadedEvent) -> Long? {
      override fun invoke(t: UserSubscriptionLoadedEvent): Long? {
         val service: Service = t.service
         return service.checked
      }
   }

}
