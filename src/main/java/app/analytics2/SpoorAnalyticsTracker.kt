package app.analytics2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import analytics.AnalyticsTracker
import analytics.AnalyticsTracker.PermissionStatus
import analytics.AnalyticsTracker.PurchaseItem
import app.consumers.MyLibraryItem
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import on.EventBus
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import config.GeneralInfo
import issue.layout.Article
import spoor.Spoor
import java.util.UUID

/**
 * The results of the stream subscriptions below are not kept, so they are never disposed by this
 * class.
 */
@SuppressLint("CheckResult")
class SpoorAnalyticsTracker(context: Context, val generalInfo: GeneralInfo, val serviceManager: ServiceManager): AnalyticsTracker {
    val spoorHelper = SpoorHelper()

    /**
     * Ids are set once at creation, then again whenever a service pair or service flag event
     * arrives, so a change of service or account updates them.
     */
    init {
        spoorHelper.updateSpoorIds()
        EventBus.instance.eventsOf(ServicePairEvent::class.java).j(ActionConsumer2({ spoorHelper.updateSpoorIds() }, 0))
        EventBus.instance.eventsOf(ServiceFlagEvent::class.java).j(FunctionConsumer({ spoorHelper.updateSpoorIds() }, 0))
    }

    /**
     * Most callbacks do nothing here; only the replica, catalog and article screens are tracked.
     */
    override fun onAppStarted(context: Activity) = Unit

    override fun onAppStopped() = Unit

    override fun onSettingsOpened() = Unit

    override fun onReaderOpened(context: Activity) = Unit

    override fun onLogout() = Unit

    override fun onLogin() = Unit

    override fun onRegistered() = Unit

    override fun onPaywallShown(context: Activity) = Unit

    override fun onAuthMethodSelected(method: String) = Unit

    override fun onTabSelected(index: Int) = Unit

    override fun onHomeShown() = Unit

    override fun onServiceAuthorized(method: String, service: Service) = Unit

    override fun onReplicaSelected(item: MyLibraryItem?) {
        spoorHelper.trackScreen("replica", null)
    }

    override fun onCatalogScreenOpened(context: Activity, path: String) {
        spoorHelper.trackScreen("catalog", null)
    }

    override fun onSearchOpened() = Unit

    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, second: Article?, navigatedToCollectionItem: Boolean) {
        // Article screens carry the article summary id as the screen id; other screens send null.
        spoorHelper.trackScreen("article", article.summaryLines.id)
    }

    override fun onMenuOpened() = Unit

    override fun onSubscriptionShown(context: Activity) = Unit

    override fun onPriceChanged(price: Double, currency: String) = Unit

    override fun onPurchaseItemSelected(item: PurchaseItem, newspaper: Publication?) = Unit

    override fun onCopyRequested(copy: String) = Unit

    override fun onNotificationsOpened() = Unit

    override fun onSelectionChanged(selection: String) = Unit

    override fun onOfflineChanged(enabled: Boolean) = Unit

    override fun onSyncStarted() = Unit

    override fun onNewspaperSelected(newspaper: Publication) = Unit

    override fun onSelectionsRefreshed() = Unit

    override fun onNewspaperViewed(newspaper: Publication) = Unit

    override fun onNewspaperDownloaded(newspaper: Publication, isComplete: Boolean) = Unit

    override fun onNewspaperInfoOpened(context: Activity, newspaper: Publication) = Unit

    override fun onSectionSelected(section: String) = Unit

    override fun onLibraryRefreshed() = Unit

    override fun onLibraryItemSelected(item: MyLibraryItem) = Unit

    override fun onLibraryItemAdded(item: MyLibraryItem?) = Unit

    override fun onPermissionResult(permission: String, granted: Boolean) = Unit

    override fun onPermissionStatus(action: PermissionStatus) = Unit

    override fun onDownloadStarted(context: Activity) = Unit

    override fun onRefresh() = Unit

    override fun onTrialStarted() = Unit

    override fun onFullscreenChanged(enabled: Boolean) = Unit

    override fun onBackPressed() = Unit

    override fun onActivityResumed(context: Activity) = Unit

    override fun onActivityPaused(context: Activity) = Unit

    override fun onActivityStopped(context: Activity) = Unit

    override fun onActivityDestroyed(context: Activity) = Unit

    override fun onActivityCreated(context: Activity) = Unit

    inner class SpoorHelper {
        @SuppressLint("CheckResult")
        fun trackScreen(screen: String, screenId: String?) {
            // The screen event is sent on the scheduler given to C; a success is ignored and a
            // failure is only logged, so tracking never throws to the caller.
            sq.p_2(SpoorEventSender(screen, screenId)).C(br.a_2.c).b(mq.g_2(ResultConsumer({ }, 0), ErrorConsumer({ e -> timber.log.Timber.e(e as Throwable) }, 0)))
        }

        fun updateSpoorIds() {
            // Throws when Spoor has not been initialized, including from the constructor, so Spoor
            // must be set up before this tracker is built.
            val spoor = Spoor.instance ?: throw RuntimeException("Spoor is not initialized")
            val bytes = generalInfo.deviceId?.toByteArray(Charsets.UTF_8)
            // The id is a name-based UUID of the device id's UTF-8 bytes, so the same device id
            // always gives the same id.
            val spoorId = UUID.nameUUIDFromBytes(bytes).toString()
            // ref is null when there is no current service and is passed on as null.
            val ref = serviceManager.currentService()?.refNumber()
            spoor.setSpoorId(spoorId)
            spoor.setRefNumber(ref)
        }
    }
}
