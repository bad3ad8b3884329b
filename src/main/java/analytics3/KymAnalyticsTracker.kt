package analytics3

import android.app.Activity
import analytics.AnalyticsTracker
import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.app_oem.analytics.kym.KymAnalyticsDataService
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import issue.layout.Article

/**
 * Sends only read and download events to the service. Every other callback satisfies the
 * AnalyticsTracker interface and does nothing here.
 */
class KymAnalyticsTracker(
	private val config: AnalyticsConfig,
	private val service: KymAnalyticsDataService,
) : AnalyticsTracker
{
	override fun trackRead(item: MyLibraryItem?)
	{
		// Options are loaded again on every call, and the decision is made only once they arrive,
		// so the send happens asynchronously, after this method returns. The third component gates
		// reads. A null item sends nothing even when reads are enabled.
		config.loadOptions().subscribe { (_, _, shouldSendRead) ->
			if (shouldSendRead && item != null)
			{
				// "read" is the event name passed to the service. Keep it in step with whatever
				// the receiving side expects.
				val payload = service.buildPayload("read", item)
				payload.pageNumber = item.zoomLevel.toString()
				// Enqueued rather than sent directly, so delivery timing and retries depend on the
				// service, not on this tracker.
				service.enqueuePayload(payload)
			}
		}
	}

	override fun trackDownload(item: MyLibraryItem)
	{
		// Only the second component of the same options object is read here; it gates downloads
		// independently of the read flag, so either event type can be on while the other is off.
		config.loadOptions().subscribe { (_, shouldSendDownload) ->
			if (shouldSendDownload)
			{
				// Unlike reads, the item is non-null by signature, so no null check is needed and
				// the payload is enqueued unmodified.
				service.enqueuePayload(service.buildPayload("download", item))
			}
		}
	}

	// The remaining overrides are intentionally empty; adding behaviour to one affects only this
	// tracker.
	override fun onActionPerformed(action: AnalyticsTracker.PermissionStatus)
	{

	}

	override fun onNavigated(from: String, to: String)
	{
	}

	override fun onCancel()
	{
	}

	override fun onServiceCalled(method: String, service: Service)
	{
	}

	override fun onArticleOpened(context: Activity, article: Article)
	{
	}

	override fun onActivityCreated(context: Activity)
	{
	}

	override fun onSubscriptionChanged(successful: Boolean)
	{
	}

	override fun onNewspaperSelected(newspaper: Publication)
	{
	}

	override fun onTabChanged()
	{
	}

	override fun onSignedInFreemium()
	{
	}

	override fun onSearchOpened()
	{
	}

	override fun onNewspaperFavorited(newspaper: Publication)
	{
	}

	override fun onArticleAdded(article: Article)
	{
		onArticleAddedAction("added")
	}

	override fun onPriceChanged(newPrice: Double, currency: String)
	{
	}

	override fun onCollectionOpened(context: Activity, collection: Collection)
	{
	}

	override fun onActivityStarted(context: Activity)
	{
	}

	override fun onSignedOutFreemium()
	{
	}

	override fun onRefresh()
	{
	}

	override fun onSearchPerformed(context: Activity, term: String, contextName: AnalyticsTracker.SearchContext)
	{
	}

	override fun onNewspaperUpdated(newspaper: Publication, isArchive: Boolean)
	{
	}

	override fun onIssueDeleted(item: MyLibraryItem?)
	{
	}

	override fun onNewspaperClosed(context: Activity, newspaper: Publication)
	{
	}

	override fun onActivityLaunched(context: Activity)
	{
	}

	override fun onNewspaperOpened(context: Activity, newspaper: MyLibraryItem)
	{
	}

	override fun onTextSelected(selection: String)
	{
	}

	override fun onFlowChanged(isFreemium: Boolean, to: String, from: String, flowType: AnalyticsTracker.FlowType)
	{

	}

	override fun onSessionEnded()
	{

	}

	override fun onSignedIn()
	{
	}

	override fun onArticleNavigated(navigationType: String, direction: String, article: Article, previousArticle: Article?, showPreviousArticle: Boolean)
	{

	}

	override fun onNewspaperViewed(context: Activity, newspaper: Publication)
	{
	}

	override fun onSyncStarted()
	{
	}

	override fun onActivityResumed(context: Activity)
	{
	}

	override fun onItemAdded(item: AnalyticsTracker.PurchaseItem, publication: Publication?)
	{
	}

	override fun onSectionViewed(section: String)
	{
	}

	override fun onConnectivityChanged(isOnline: Boolean)
	{
	}

	override fun onActivityClosed(context: Activity)
	{
	}

	override fun onIssueOpened(issueCid: String, issueDate: String, to: String, from: String)
	{
	}

	override fun onTrialStarted()
	{
	}

	override fun onPermissionResult(permission: String, granted: Boolean)
	{
	}

	override fun onFlowTransition(to: String, from: String, flowType: AnalyticsTracker.FlowType)
	{

	}

	override fun onTypeSearched(context: Activity, type: String, term: String)
	{
	}

	override fun onPageSwitched(toPage: Int)
	{
	}

	override fun onCardAction(card: AnalyticsTracker.CardType, action: AnalyticsTracker.DialogAction, context: AnalyticsTracker.HomeTab)
	{

	}

	override fun onFlowStarted()
	{
	}

	override fun onActivityPaused(context: Activity)
	{
	}

	override fun onTermSearched(context: Activity, term: String)
	{
	}

	override fun onActivityDestroyed(context: Activity)
	{
	}

	override fun onCopied(copy: String)
	{
	}

	override fun onPurchaseStarted()
	{
	}

	override fun onNewspaperDownloaded(context: Activity, newspaper: MyLibraryItem)
	{
	}

	override fun onLogout()
	{
	}

	override fun onArticleShared(context: Activity, article: Article)
	{
	}

	override fun onMethodCalled(method: String)
	{
	}

	override fun onResume()
	{
	}

	override fun onPathOpened(context: Activity, path: String)
	{
	}

	override fun onSignedOut()
	{

	}

	override fun onActivityStopped(context: Activity)
	{
	}

	override fun onActivityFinished(context: Activity)
	{
	}

	override fun onActivityRestarted(context: Activity)
	{
	}

	override fun onContentShared(content: AnalyticsTracker.ContentType, title: String)
	{
	}
}
