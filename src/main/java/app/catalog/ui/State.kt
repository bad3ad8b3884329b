/*
 * Immutable snapshot of the issue screen's state. Callbacks such as the masthead lambdas replace
 * it by copying the current value and changing only their own fields, so each update leaves the
 * other fields as they were.
 */
package app.catalog.ui

import app.account.PublicationPeriod
import app.account.SubscriptionState
import app.books.flow.LibraryGroupItem
import app.branding.DalraVanConfigurationItem
import app.branding.NotificationTitlesItem
import app.catalog.issue.CatalogSections
import app.mvi.SearchEffect
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import java.util.Date

/**
 * Every field has a default, so State() is the starting state. It has no newspaper, is online, and
 * shows an order button that is visible but disabled and labelled Read. The download state is
 * None, the issue balance is 0, and subItems is empty. Implementing SearchEffect lets this state
 * be passed wherever that type is expected.
 */
data class State(
    val newspaper: Publication? = null,
    val isOffline: Boolean = false,
    val showFullDate: Boolean = false,
    val mastHeadUrl: String? = null,
    val mastheadTitle: String? = null,
    val subItems: List<CatalogSections.Group> = emptyList(),
    val calendarDate: Date? = null,
    val calendarIssueDate: List<IssueDateInfo>? = null,
    val calendarPeriod: PublicationPeriod? = null,
    val openOnSelectedDate: Boolean = false,
    val isSubscriptionsChecked: Boolean = false,
    val isSupplementVisible: Boolean = false,
    val isSupplementChecked: Boolean = false,
    val isSupplementEnabled: Boolean = false,
    val orderButtonText: OrderButtonText = OrderButtonText.Read,
    val orderButtonTag: String? = null,
    val isOrderButtonVisible: Boolean = true,
    val isOrderButtonEnabled: Boolean = false,
    val isRemainingVisible: Boolean = false,
    val remainingStatus: SubscriptionState? = null,
    val sourceState: SourceState? = null,
    val myLibraryGroup: LibraryGroupItem? = null,
    val downloadState: NewspaperDownloadProgress.DownloadState = NewspaperDownloadProgress.DownloadState.None,
    val isFavoriteCheck: Boolean = false,
    val isFavoriteVisible: Boolean = false,
    val isRadioEnabled: Boolean = false,
    val recent: List<Publication>? = null,
    val isAllPaymentOptionsVisible: Boolean = false,
    val isPaymentsLoading: Boolean = false,
    val hasValidIssueBalance: Boolean = false,
    val issueBalance: Int = 0,
    val isIssueBalanceVisible: Boolean = false,
    val isMagazine: Boolean = false,
    val dalraVanConfigurationItem: DalraVanConfigurationItem? = null,
    val notificationTitlesItem: NotificationTitlesItem? = null,
) : SearchEffect
