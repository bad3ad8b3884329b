/*
 * Turns two library events, an item being opened and a newspaper being removed, into payloads
 * queued on KymAnalyticsDataService. Every other tracker callback is empty, apart from
 * onArticleAdded, which only defers to the AnalyticsTracker default. Both active handlers first
 * call config.loadOptions() and act inside the subscription. They read a per-event flag from the
 * emitted options by position: the second component gates removals and the third gates opens. The
 * class keeps no state beyond its two injected collaborators.
 */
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
 * config decides whether an event is reported, and service builds and queues the payload.
 */
class KymAnalyticsTracker(
	private val config: AnalyticsConfig,
	private val service: KymAnalyticsDataService,
) : AnalyticsTracker
{
	// A null item is still accepted: options are loaded, then the null check inside the callback
	// drops the event, so nothing is sent even when reads are enabled.
	override fun onItemOpened(item: MyLibraryItem?)
	{
		// Nothing is sent until loadOptions emits. The destructuring skips the first two
		// components and binds the third as the read flag, so reordering the options type would
		// change which flag gates this event.
		config.loadOptions().subscribe { (_, _, shouldSendRead) ->
			if (shouldSendRead && item != null)
			{
				val payload = service.buildPayload("read", item)
				// The field is set after buildPayload and before enqueuePayload, so the value is
				// already in place when the payload reaches the service.
				payload.pageNumber = item.zoomLevel.toString()
				service.enqueuePayload(payload)
			}
		}
	}

	override fun onNewspaperRemoved(item: MyLibraryItem)
	{
		// Only the first two components are bound here, and the second is the download flag; since
		// item is non-null, that flag is the only gate.
		config.loadOptions().subscribe { (_, shouldSendDownload) ->
			if (shouldSendDownload)
			{
				// The payload carries the "download" tag and is queued without extra fields,
				// unlike the open path, which also sets pageNumber.
				service.enqueuePayload(service.buildPayload("download", item))
			}
		}
	}

	// This handler and those below it have empty bodies, so these events produce no payload from
	// this tracker.
	fun onActionPerformed(action: AnalyticsTracker.PermissionStatus)
	{

	}

	fun onNavigated(from: String, to: String)
	{
	}

	fun onCancel()
	{
	}

	fun onServiceCalled(method: String, service: Service)
	{
	}

	override fun onArticleOpened(context: Activity, article: Article)
	{
	}

	fun onActivityCreated(context: Activity)
	{
	}

	fun onSubscriptionChanged(successful: Boolean)
	{
	}

	fun onNewspaperSelected(newspaper: Publication)
	{
	}

	fun onTabChanged()
	{
	}

	fun onSignedInFreemium()
	{
	}

	override fun onSearchOpened()
	{
	}

	fun onNewspaperFavorited(newspaper: Publication)
	{
	}

	override fun onArticleAdded(article: Article)
	{
		// Reporting for added articles is left entirely to the interface's default implementation.
		super.onArticleAdded(article)
	}

	override fun onPriceChanged(newPrice: Double, currency: String)
	{
	}

	fun onCollectionOpened(context: Activity, collection: Collection)
	{
	}

	fun onActivityStarted(context: Activity)
	{
	}

	fun onSignedOutFreemium()
	{
	}

	override fun onRefresh()
	{
	}

	override fun onSearchQuery(context: Activity, term: String, contextName: AnalyticsTracker.SearchContext)
	{
	}

	fun onNewspaperUpdated(newspaper: Publication, isArchive: Boolean)
	{
	}

	// Issue deletion sends nothing here; in this class, only onNewspaperRemoved reports a removal.
	fun onIssueDeleted(item: MyLibraryItem?)
	{
	}

	fun onNewspaperClosed(context: Activity, newspaper: Publication)
	{
	}

	fun onActivityLaunched(context: Activity)
	{
	}

	fun onNewspaperOpened(context: Activity, newspaper: MyLibraryItem)
	{
	}

	fun onTextSelected(selection: String)
	{
	}

	override fun onFlowChanged(isFreemium: Boolean, to: String, from: String, flowType: AnalyticsTracker.FlowType)
	{

	}

	fun onSessionEnded()
	{

	}

	fun onSignedIn()
	{
	}

	override fun onArticleNavigated(navigationType: String, direction: String, article: Article, previousArticle: Article?, showPreviousArticle: Boolean)
	{

	}

	fun onNewspaperViewed(context: Activity, newspaper: Publication)
	{
	}

	fun onSyncStarted()
	{
	}

	fun onActivityResumed(context: Activity)
	{
	}

	fun onItemAdded(item: AnalyticsTracker.PurchaseItem, publication: Publication?)
	{
	}

	fun onSectionViewed(section: String)
	{
	}

	override fun onConnectivityChanged(isOnline: Boolean)
	{
	}

	fun onActivityClosed(context: Activity)
	{
	}

	override fun onIssueOpen(issueCid: String, issueDate: String, to: String, from: String)
	{
	}

	override fun onTrialStart()
	{
	}

	override fun onPermissionResult(permission: String, granted: Boolean)
	{
	}

	fun onFlowTransition(to: String, from: String, flowType: AnalyticsTracker.FlowType)
	{

	}

	fun onTypeSearched(context: Activity, type: String, term: String)
	{
	}

	fun onPageSwitched(toPage: Int)
	{
	}

	override fun onCardAction(card: AnalyticsTracker.CardType, action: AnalyticsTracker.DialogAction, context: AnalyticsTracker.HomeTab)
	{

	}

	fun onFlowStarted()
	{
	}

	fun onActivityPaused(context: Activity)
	{
	}

	fun onTermSearched(context: Activity, term: String)
	{
	}

	fun onActivityDestroyed(context: Activity)
	{
	}

	fun onCopied(copy: String)
	{
	}

	fun onPurchaseStarted()
	{
	}

	fun onNewspaperDownloaded(context: Activity, newspaper: MyLibraryItem)
	{
	}

	override fun onLogout()
	{
	}

	override fun onArticleShared(context: Activity, article: Article)
	{
	}

	fun onMethodCalled(method: String)
	{
	}

	fun onResume()
	{
	}

	fun onPathOpened(context: Activity, path: String)
	{
	}

	fun onSignedOut()
	{

	}

	fun onActivityStopped(context: Activity)
	{
	}

	fun onActivityFinished(context: Activity)
	{
	}

	fun onActivityRestarted(context: Activity)
	{
	}

	// As with most handlers in this class, content shares are not reported.
	override fun onContentShared(content: AnalyticsTracker.ContentType, title: String)
	{
	}
}
