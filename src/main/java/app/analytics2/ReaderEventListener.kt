/*
 * Keeps the ReadingSession.DEFAULT instance's scale mode and tracking id in step with the current
 * service. The default service, if there is one, is applied at construction. After that, the
 * service is reapplied on each ServicePairEvent or UserSubscriptionLoadedEvent whose service is
 * checked. Article navigation opens a URL in the same session, and opening search resets it. Most
 * other tracker callbacks have empty bodies and leave the session untouched.
 */
package app.analytics2

import android.app.Activity
import analytics.AnalyticsTracker
import analytics.SearchAnalyticsTracker
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import config.AppConfiguration
import issue.layout.Article
import on.EventBus
import app.events.ServicePairEvent
import app.events.UserSubscriptionLoadedEvent
import app.consumers.MyLibraryItem
import session.ReadingSession
import app.tracking.ScaleMode
import app.utils.isNotNullOrBlank

class ReaderEventListener(
   serviceManager: ServiceManager,
   private val appConfiguration: AppConfiguration
): AnalyticsTracker, SearchAnalyticsTracker {

   private val analytics = ReadingSession.DEFAULT

   init {
      // When the manager has no default service, nothing is applied until a matching event
      // arrives.
      serviceManager.defaultService?.let(::applyService)

      // Each stream lets an event through only when its service is checked, as the predicate
      // classes below read it.
      EventBus.bus.observe(ServicePairEvent::class.java).filter(ServiceVersionGetter())
         .subscribe { event ->
            applyService(event.service)
         }

      EventBus.bus.observe(UserSubscriptionLoadedEvent::class.java).filter(DocumentVersionGetter())
         .subscribe { event ->
            applyService(event.service)
         }
   }

   private fun applyService(service: Service) {
      // The elvis operator covers the whole if expression, so a null internal reference number
      // falls back to updatedTime as text. The else branch is never null, so the fallback only
      // applies in the internal-reference case.
      val trackingId = if (appConfiguration.config.useInternalRef) {
         service.getInternalRefNumber()
      } else {
         service.updatedTime.toString()
      } ?: service.updatedTime.toString()

      // The plan-name check comes first, so a non-device account on that plan gets Custom(4)
      // rather than Fill. A null eligibility state gives a null plan name, and equals then returns
      // false, so the check moves on to the device-account test.
      val scaleMode = when {
         service.eligibilityState?.planName.equals("User_access_4_bundle") -> ScaleMode.Custom(4)
         !service.isDeviceAccount -> ScaleMode.Fill.INSTANCE
         else -> ScaleMode.Fit.INSTANCE
      }

      // The scale mode is set before the tracking id, and both are overwritten each time a service
      // is applied.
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
      // A non-blank issue name is used directly as the URL. Otherwise the URL is built from the
      // configured base, so a base B and a title T give B/article/T.
      if (issueName.isNotNullOrBlank()) {
         analytics.openUrl(issueName!!)
      } else {
         analytics.openUrl("${appConfiguration.config.url}/article/${article.title}")
      }
   }

   /**
    * This and the following callbacks with empty bodies record nothing, so calling them has no
    * effect on the session.
    */
   fun onActivityPaused(context: Activity) {}

   override fun onSearchOpened() {
      // Opening search clears the shared session, which affects every other user of
      // ReadingSession.DEFAULT.
      analytics.reset()
   }

   fun onActivityResumed(context: Activity) {}

   fun onPageChanged(page: Int) {}

   fun onActivityDestroyed(context: Activity) {}

   fun onTextSelected(selection: String) {}

   override fun onSessionEnd() {}

   fun onReset() {}

   fun onActivityCreated(context: Activity) {}

   fun onNetworkChanged(connected: Boolean) {}

   fun onSettingChanged(enabled: Boolean) {}

   fun onStart() {}

   fun onResume() {}

   fun onPause() {}

   fun onActivityStopped(context: Activity) {}

   fun onAuthMethodSelected(method: String) {}

   fun onActivityStarted(context: Activity) {}

   override fun onPermissionResult(permission: String, granted: Boolean) {}

   fun onNewspaperUpdated(newspaper: Publication, changed: Boolean) {
   }

   override fun onNewspaperRemoved(item: MyLibraryItem) {}

   override fun onLogout() {}

   override fun onNewspaperOpened(newspaper: Publication) {
   }

   fun onDialogAction(activity: Activity, buttonIndex: Int, title: String) {
   }

   override fun onBackPressed() {}

   fun onPageLoaded() {}

   fun onWindowFocus(context: Activity) {}

   fun onSearch() {}

   override fun onRefresh() {
   }

   fun onSectionSelected(section: String) {
   }

   fun onServiceEvent(method: String, service: Service) {
   }

   fun onItemAdded(item: MyLibraryItem?) {
   }

   fun onTitleChanged(titleId: Int, title: String) {
   }

   fun onLoaded() {
   }

   fun onCatalogItemClicked(item: AnalyticsTracker.PurchaseItem, newspaper: Publication?) {
   }

   fun onNewspaperClicked(context: Activity, newspaper: Publication) {
   }

   fun onAction(action: AnalyticsTracker.PermissionStatus) {
   }

   fun onItemRemoved(item: MyLibraryItem?) {
   }

   fun onContextReady(context: Activity) {
   }

   fun onCopyText(copy: String) {
   }

   fun onActivityDetached(context: Activity) {
   }

   fun onTrialEnd() {
   }

   fun onPathOpened(context: Activity, path: String) {
   }

   fun onIdle() {
   }

   override fun onSearchCancel() {
   }

   fun onNewspaperSelected(newspaper: Publication) {
   }

   override fun onPriceChanged(price: Double, currency: String) {
   }

   fun onActivityLeft(context: Activity) {
   }

   /**
    * Reads the service's checked value from a pair event.
    */
   private class ServiceVersionGetter : io.reactivex.rxjava3.functions.Predicate<ServicePairEvent> {
      /**
       * Returning false drops the event before it reaches applyService, so unchecked services
       * never change the scale mode or the tracking id.
       */
      override fun test(t: ServicePairEvent): Boolean {
         val service: Service = t.service
         return service.checked
      }
   }

   private class DocumentVersionGetter : io.reactivex.rxjava3.functions.Predicate<UserSubscriptionLoadedEvent> {
      /**
       * Applies the same checked-service rule to subscription-loaded events, so only checked
       * services update the session.
       */
      override fun test(t: UserSubscriptionLoadedEvent): Boolean {
         val service: Service = t.service
         return service.checked
      }
   }

}
