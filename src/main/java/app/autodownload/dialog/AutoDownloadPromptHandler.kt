/*
 * Handles a tap on a newspaper item by choosing between opening it, prompting about automatic
 * downloads, or reporting that it cannot be reached. If the library already holds an offline-ready
 * copy, the item opens at once. If there is no such copy and the network check passes, a throttled
 * dialog may first offer to subscribe the title to automatic downloads, using counters kept in the
 * user preferences. The chosen download goes through downloadIssue, and each dialog path ends in
 * openIssue, which routes to the library loader, the document viewer or the favorites store. If
 * there is no copy and the network check fails, only an error dialog is shown.
 */
package app.autodownload.dialog

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.view.View
import app.account.IssueDetails
import app.account.NetworkUtils
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.comments.DialogDismissListener
import app.di4.AppContainer
import app.navigation.BaseRouter
import app.newspaper.ui.IdleTimeoutActivity
import app.newspaper.ui.ServiceLocator
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import com.evsanor.zubeteandroid.R
import androidx.appcompat.view.ContextThemeWrapper
import app.prefs.PreferenceUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * isLibraryMode, autoDownloadAllowed and showServiceName are used only by this class; the
 * remaining arguments go to NewspaperItemBase.
 */
open class AutoDownloadPromptHandler(
    newspaper: IssueDetails,
    subscription: CompositeDisposable,
    baseUrl: String,
    thumbnailFixedSize: Int,
    elementSpacing: Int,
    private val isLibraryMode: Boolean,
    private val autoDownloadAllowed: Boolean,
    private val showServiceName: Boolean,
    mode: NewspaperFilter.Mode
) : NewspaperItemBase(
    newspaper,
    subscription,
    baseUrl,
    thumbnailFixedSize,
    elementSpacing,
    filterMode = mode
) {

    override fun bindView(context: Context, view: View, fromUserAction : Boolean) {

        // Every dialog in this method and in downloadIssue is built on this themed context,
        // including the retry dialog.
        val ctx = ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert)

        val offlineItem =
            AppContainer.getInstance().getLibraryManager().findByCidAndDate(newspaper.getCid(), newspaper.getIssueDate())

        if (offlineItem == null || !offlineItem.isOfflineReady()) {

            if (NetworkUtils.isNetworkStateChanged()) {

                val service = ServiceLocator.getService()

                var showPrompt = false

                // No prompt is offered when auto-download is off, when no service is available, or
                // when the title already has a subscription.
                if (autoDownloadAllowed && service != null) {

                    if (SubscriptionManager.findSubscription(newspaper.getCid(), service) == null) {

                        // We only want to prompt the user if they didn't choose to not be asked again
                        // and if we haven't exceeded the max times to show the dialog within a time frame
                        val userSettings = AppContainer.getInstance().getUserPreferences()
                        val prefs = userSettings.prefs

                        if (!prefs.getBoolean("autodownload_prompt_dont_show", false)) {

                            val accountState = userSettings.appConfiguration.accountState
                            val maxTimes = accountState.autoDownloadPromptMaxTimes
                            val intervalDays = accountState.autoDownloadPromptIntervalDays
                            val now = System.currentTimeMillis()

                            // Reset times if the interval has elapsed
                            val lastPrompted = prefs.getLong("autodownload_prompt_shown_date", 0)
                            // intervalDays is converted to milliseconds. For example, 7 days gives
                            // 604800000. On first use the stored date is 0, so the counter is
                            // always reset.
                            val lastPromptDelay = intervalDays * 86400000L
                            if (now >= lastPrompted + lastPromptDelay)
                                prefs.edit().putInt("autodownload_prompt_shown_times", 0).apply()

                            val shownTimes = prefs.getInt("autodownload_prompt_shown_times", 0)

                            // If maxTimes is 0 or less, this check never passes and the item opens
                            // without a prompt.
                            if (shownTimes < maxTimes) {
                                showPrompt = true

                                // Update the number of times we have shown the dialog
                                prefs.edit().putInt("autodownload_prompt_shown_times", shownTimes + 1).apply()
                                prefs.edit().putLong("autodownload_prompt_shown_date", now).apply()
                            }
                        }
                    }
                }

                if (showPrompt && service != null) {

                    val includeSupplements = newspaper.hasSupplements()

                    // Fetch if we want to present the dialog with the dontAskAgain option
                    val userSettings = AppContainer.getInstance().getUserPreferences()
                    val prefs = userSettings.prefs
                    val maxTimes = userSettings.appConfiguration.accountState.autoDownloadPromptMaxTimes
                    // This reads the count after it was incremented. With maxTimes 3, the first
                    // and second prompts offer "maybe later", and the third offers "don't show
                    // this again".
                    val dontAskAgainOption = prefs.getInt("autodownload_prompt_shown_times", 0) >= maxTimes

                    val builder = AlertDialog.Builder(ctx)
                    builder.setTitle(R.string.auto_download_new_issues_question)
                    builder.setMessage(R.string.new_issues_will_be_automatically_downloaded)
                    // When the issue has supplements, the negative button downloads the title with
                    // its supplements and the positive button downloads the main title only. Both
                    // open the issue once the download call completes.
                    if (includeSupplements) {
                        builder.setNegativeButton(
                            R.string.main_title_and_supplements
                        ) { dialog, _ ->
                            dialog.dismiss()
                            downloadIssue(ctx, service, true) {
                                openIssue(context, fromUserAction)
                            }
                        }
                        builder.setPositiveButton(R.string.main_title_only) { dialog, _ ->
                            dialog.dismiss()
                            downloadIssue(ctx, service, false) {
                                openIssue(context, fromUserAction)
                            }
                        }
                    } else {
                        builder.setPositiveButton(R.string.auto_download) { dialog, _ ->
                            dialog.dismiss()
                            downloadIssue(ctx, service, false) {
                                openIssue(context, fromUserAction)
                            }
                        }
                    }
                    if (dontAskAgainOption) {
                        builder.setNeutralButton(R.string.dont_show_this_again) { dialog, _ ->
                            dialog.dismiss()
                            PreferenceUtils.putBoolean(
                                AppContainer.getInstance().getUserPreferences().prefs,
                                "autodownload_prompt_dont_show",
                                true
                            )
                            openIssue(context, fromUserAction)
                        }
                    } else {
                        builder.setNeutralButton(R.string.maybe_later) { dialog, _ ->
                            dialog.dismiss()
                            openIssue(context, fromUserAction)
                        }
                    }
                    builder.show()

                } else {
                    // Reached when the prompt is suppressed for any reason: not allowed, no
                    // service, already subscribed, opted out or limit reached.
                    openIssue(context, fromUserAction)
                }

            } else {
                val builder = AlertDialog.Builder(ctx)
                builder.setTitle(R.string.error_no_internet_connection)
                builder.setMessage(R.string.offline_item_click_promt)
                // With no offline copy and a failed network check, nothing is opened. The user
                // only sees this notice.
                builder.setPositiveButton(R.string.btn_ok, DialogDismissListener.THREAD_DISMISS)
                builder.show()
            }

        } else {
            openIssue(context, fromUserAction)
        }
    }

    /**
     * Asks SubscriptionManager to sync a subscription for this title with the given supplements
     * choice, then calls completion when that succeeds or when the user cancels after an error.
     */
    fun downloadIssue(context: Context, service: Service, withSupplements: Boolean, completion: () -> Unit) {

        SubscriptionManager.syncSubscription(
            newspaper.getCid(), false, true, withSupplements, service,
            object : SubscriptionManager.SubscriptionCallback {
                override fun onError(error: String) {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(R.string.error_network_error)
                    builder.setMessage(error)
                    // Retry calls this method again with the same arguments. Each failure shows a
                    // new dialog, so the user can retry as often as they like.
                    builder.setPositiveButton(R.string.btn_retry) { dialog, _ ->
                        dialog.dismiss()
                        downloadIssue(context, service, withSupplements, completion)
                    }
                    // Cancel still runs completion, so the issue opens even though the
                    // subscription was not set up.
                    builder.setNegativeButton(R.string.btn_cancel) { _, _ -> completion() }
                    builder.show()
                }

                override fun onSuccess() {
                    completion()
                }
            })
    }

    /**
     * Opens the issue by one of three routes. The first is taken only when the item is in library
     * mode and the tap came from the user.
     */
    fun openIssue(context: Context, fromUserAction: Boolean){

        if (isLibraryMode && fromUserAction) {

            val activity = BaseRouter.getActivity(context) as IdleTimeoutActivity?

            activity?.let {
                val info = NewspaperInfo()
                info.title = newspaper.getCid()
                info.date = newspaper.getIssueDate()
                val loadOptions = IssueLoader.LoadOptions(info)
                // The loader is told the issue is a favorite and has been read.
                loadOptions.isFavorite = true
                loadOptions.isRead = true
                DialogLauncher.loadIssue(it, loadOptions, null)
            }

        } else if ((newspaper as Publication).type == Publication.PublicationType.Document) {
            val publication = newspaper  as Publication

            // An existing featured document is used as is. Otherwise a minimal one is built from
            // the cid and title, with an empty title when none is set, and a direction of "RTL" or
            // "LTR" chosen from radioPlaying.
            val doc = publication.featuredDocument ?: FeaturedDocumentModel.FeaturedDocument2(
                publication.getCid(),
                publication.getTitle() ?: "",
                null,
                if (publication.radioPlaying)
                    "RTL" else "LTR",
                null,
                null,
                null
            )

            DialogLauncher.openDocument(context as IdleTimeoutActivity, doc)

        } else {

            val fragment = BaseRouter.getRouterFragment(context)
            // Without a router fragment, nothing is opened. The service name is passed only when
            // showServiceName is set.
            fragment?.let {
                AppContainer.getInstance().getFavoritesStore().openIssueByDateAndService(
                    fragment,
                    newspaper.getCid(),
                    if (showServiceName) newspaper.getServiceName() else null,
                    newspaper.getIssueDate()
                )
            }
        }
    }
}
