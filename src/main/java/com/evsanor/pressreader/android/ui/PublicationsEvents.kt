/*
 * Lists the requests the order screen sends to its view model: objects for requests that carry no
 * data, classes for those that carry an issue, service, toggle value, error code or query. The
 * type is abstract rather than sealed, so a when expression over these events needs an else
 * branch.
 */
package com.evsanor.pressreader.android.ui

import app.mvi.AccountsIntentBase
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication

/** What the order screen asks its view model to do. */
abstract class PublicationsEvents : AccountsIntentBase {
    /**
     * These are singletons: every send of one of them is the same instance.
     */
    object RefreshAction : PublicationsEvents()
    object PreviousIssueEvent : PublicationsEvents()
    object NextIssueEvent : PublicationsEvents()
    object ReloadAction : PublicationsEvents()
    object ResetAction : PublicationsEvents()
    object RetryAction : PublicationsEvents()
    object OpenStoreAction : PublicationsEvents()
    object DownloadAction : PublicationsEvents()
    object OrderPlaced : PublicationsEvents()
    object Confirm : PublicationsEvents()
    object DismissSelect : PublicationsEvents()
    /**
     * Clicked is a class with no fields, so each instance is distinct and two clicks never compare
     * equal, unlike the objects above.
     */
    class Clicked : PublicationsEvents()
    class ErrorEvent(val code: Int) : PublicationsEvents()
    class GoToIssueEvent(val issue: IssueDateInfo, val isChanged: Boolean) : PublicationsEvents()
    class PublicationSelected(val issue: IssueDateInfo) : PublicationsEvents()
    class FavoritesToggledEvent(val isChecked: Boolean) : PublicationsEvents()
    class DeliveryToggledEvent(val isChecked: Boolean) : PublicationsEvents()
    /**
     * The Boolean is nullable, so the event can carry null as well as on or off.
     */
    class SubscriptionToggledEvent(val value: Boolean?) : PublicationsEvents()
    class PendingStatusChanged(val value: Boolean) : PublicationsEvents()
    /** The masthead of the selected issue is to be shown, in white on a translucent header. */
    class SetCheckedAction(val issue: IssueDateInfo, val isError: Boolean, val translucent: Boolean) : PublicationsEvents()
    class SetUncheckedAction(val mag: Publication) : PublicationsEvents()
    /**
     * ServiceSelectionListener sends this with the Service its adapter holds at the picked
     * position.
     */
    class ServiceSelectedEvent(val service: Service) : PublicationsEvents()
    class AdapterUpdateEvent(val value: Any?) : PublicationsEvents()
    class PurchaseAction(val source: String) : PublicationsEvents()
    class HeaderUpdate(val height: Int, val isOffline: Boolean, val supportPlayPanel: Boolean) : PublicationsEvents()
    class SearchQuery(val query: String) : PublicationsEvents()
}
