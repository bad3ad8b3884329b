/*
 * Reports screen views to Spoor and keeps Spoor's id and reference number in step with the device
 * and the current service. Construction sets those ids at once and subscribes handlers, built from
 * the same refresh, to ServicePairEvent and ServiceFlagEvent on the EventBus, so Spoor must
 * already be initialized when the tracker is built. Of the AnalyticsTracker callbacks, only item,
 * path and article openings produce events, each through SpoorHelper.trackScreen on the io
 * scheduler; the other callbacks do nothing.
 */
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
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * CheckResult is suppressed because the Disposables returned by the subscribe calls are dropped,
 * so nothing here ever disposes these subscriptions.
 */
@SuppressLint("CheckResult")
class SpoorAnalyticsTracker(context: Context, val generalInfo: GeneralInfo, val serviceManager: ServiceManager): AnalyticsTracker {
    /**
     * An inner class, so its methods read generalInfo and serviceManager from the enclosing
     * tracker.
     */
    val spoorHelper = SpoorHelper()

    init {
        // Sets the ids before any event arrives; if Spoor.instance is null this throws, which
        // makes the constructor fail.
        spoorHelper.updateSpoorIds()
        EventBus.instance.eventsOf(ServicePairEvent::class.java).subscribe(ActionConsumer2({ spoorHelper.updateSpoorIds() }, 0))
        EventBus.instance.eventsOf(ServiceFlagEvent::class.java).subscribe(FunctionConsumer({ spoorHelper.updateSpoorIds() }, 0))
    }

    /**
     * The callbacks from here on return Unit without tracking, except onItemOpened, onPathOpen and
     * onArticleNavigated.
     */
    override fun onLogin(context: Activity) = Unit

    override fun onAppStart() = Unit

    override fun onHomeOpen() = Unit

    override fun onSubscribeClick(context: Activity) = Unit

    override fun onLogout() = Unit

    override fun onLoadStart() = Unit

    override fun onSessionEnd() = Unit

    override fun onPause(context: Activity) = Unit

    override fun onRequest(method: String) = Unit

    override fun onProgress(index: Int) = Unit

    override fun onSettingsOpen() = Unit

    override fun onServiceCall(method: String, service: Service) = Unit

    /**
     * Any library item opening counts as the replica screen with no screen id, even when item is
     * null.
     */
    override fun onItemOpened(item: MyLibraryItem?) {
        spoorHelper.trackScreen("replica", null)
    }

    /**
     * The path itself is not sent; every path opening is reported as the catalog screen.
     */
    override fun onPathOpen(context: Activity, path: String) {
        spoorHelper.trackScreen("catalog", null)
    }

    override fun onSearchOpened() = Unit

    /**
     * Only the first article's id is sent; navigation type, direction, second and the collection
     * flag are ignored.
     */
    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, second: Article?, navigatedToCollectionItem: Boolean) {
        spoorHelper.trackScreen("article", article.articleId)
    }

    override fun onLoadEnd() = Unit

    override fun onPageStart(context: Activity) = Unit

    override fun onPriceChanged(price: Double, currency: String) = Unit

    override fun onItemAction(item: PurchaseItem, newspaper: Publication?) = Unit

    override fun onCopy(copy: String) = Unit

    override fun onStop() = Unit

    override fun onSelection(selection: String) = Unit

    override fun onConnectivityChanged(enabled: Boolean) = Unit

    override fun onDetach() = Unit

    override fun onNewspaperOpened(newspaper: Publication) = Unit

    override fun onDownloadStart() = Unit

    override fun onNewspaperUpdated(newspaper: Publication) = Unit

    override fun onNewspaperToggled(newspaper: Publication, isComplete: Boolean) = Unit

    override fun onNewspaperAction(context: Activity, newspaper: Publication) = Unit

    override fun onSectionOpened(section: String) = Unit

    override fun onSubscribe() = Unit

    override fun onNewspaperRemoved(item: MyLibraryItem) = Unit

    override fun onNewspaperSelected(item: MyLibraryItem?) = Unit

    override fun onPermissionResult(permission: String, granted: Boolean) = Unit

    override fun onActionTaken(action: PermissionStatus) = Unit

    override fun onPageView(context: Activity) = Unit

    override fun onRefresh() = Unit

    override fun onTrialStart() = Unit

    override fun onSyncChanged(enabled: Boolean) = Unit

    override fun onBackPressed() = Unit

    override fun onDestroy(context: Activity) = Unit

    override fun onStart(context: Activity) = Unit

    override fun onResume(context: Activity) = Unit

    override fun onCreate(context: Activity) = Unit

    override fun onPurchaseStart(context: Activity) = Unit

    inner class SpoorHelper {
        /**
         * Article screens pass the article id as screenId, while replica and catalog screens pass
         * null.
         */
        @SuppressLint("CheckResult")
        fun trackScreen(screen: String, screenId: String?) {
            // The screen event is sent on the io scheduler; a success is ignored and a failure is
            // only logged, so tracking never throws to the caller.
            Single.fromCallable(SpoorEventSender(screen, screenId)).subscribeOn(Schedulers.io()).subscribe({ }, { e -> timber.log.Timber.e(e) })
        }

        fun updateSpoorIds() {
            // Fails fast instead of updating nothing, because the ids are only useful once Spoor
            // exists.
            val spoor = Spoor.instance ?: throw RuntimeException("Spoor is not initialized")
            val bytes = generalInfo.deviceId?.toByteArray(Charsets.UTF_8)
            // A name-based (version 3, MD5) UUID of the UTF-8 device id, so the same device id
            // always gives the same spoor id.
            val spoorId = UUID.nameUUIDFromBytes(bytes).toString()
            // Null when there is no current service, and that null is passed on to Spoor as the
            // reference number.
            val ref = serviceManager.getCurrentService()?.getInternalRefNumber()
            spoor.setSpoorId(spoorId)
            spoor.setRefNumber(ref)
        }
    }
}
