/*
 * Handles each value pushed into one consumer, with the integer fixed at construction deciding how
 * the stored object and the value are cast. For sign-in states it drives the Main activity. On
 * Closed it settles the navigation bar, opens the start screen, removes the splash or GDPR screen
 * and handles the launch intent. Loading and Authorization update a splash fragment, and GDPR
 * shows a consent dialog over it. For search responses it inserts a books block and a loading
 * block into the adapter's data on success, and removes interests on an empty list, an error or an
 * Empty response.
 */
package app.main

import launch.SignInState
import android.app.AlertDialog
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.ListResponse
import app.feed.rows.TypedFeedItem
import app.fragments.DispatchingClickListener
import app.fragments.ProgressCancelListener
import app.fragments.SplashFragment2
import app.navigation.NavigationBarController
import app.observers.ValueConsumer
import search.SearchResultItem
import app.viewer.ArticleDetailsFragment
import app.viewer.BaseFragment2
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.zubeteandroid.R

// Type 0 observes the splash state of a Main activity; any other type observes search results for an adapter.
class ObserverDispatcher(obj: Any?, type: Int) : ValueConsumer<Any?> {
    /**
     * The object must match type, a Main for 0 and a SearchResultsArticlesAdapter for any other
     * value, or the cast in accept throws ClassCastException.
     */
    val `object`: Any? = obj
    val type: Int = type
    override fun accept(o: Any?) {
        when (type) {
            0 -> {
                val activity: Main = `object` as Main
                // A null value falls through to the empty else branch and does nothing.
                val merger: SignInState? = o as SignInState?
                when (merger) {
                    SignInState.Closed -> {
                        val navigationBarController: NavigationBarController = activity.navigationBarController
                        // When the bar is hidden, the fragment container's bottom margin is also
                        // set to zero so the content is not offset by the gap the bar would leave.
                        if (navigationBarController.isVisible()) {
                            activity.navigationBarContainer.setVisibility(View.VISIBLE)
                        } else {
                            activity.navigationBarContainer.setVisibility(View.GONE)
                            val params: ViewGroup.MarginLayoutParams =
                                activity.findViewById<View>(R.id.fragment_container_view).getLayoutParams() as ViewGroup.MarginLayoutParams
                            params.bottomMargin = 0
                        }
                        val openedFragments: MutableList<Fragment?> = ArrayList<Fragment?>()
                        if (activity.dialogRouterFragment.getFragmentCount() > 0) {
                            val fragment: Fragment =
                                activity.dialogRouterFragment.getFragments().get(activity.dialogRouterFragment.getFragmentCount() - 1)
                            if (fragment is ArticleDetailsFragment) {
                                openedFragments.add(fragment)
                            }
                        }
                        // The start screen opens before the splash or GDPR screen is removed, and
                        // the launch intent's deep link is handled last.
                        activity.openStartScreen()
                        // A GDPR viewer on top is popped from the router; otherwise the current
                        // dialog, if there is one, is removed.
                        if (activity.isGdprViewerOnTop()) {
                            activity.dialogRouterFragment.popFragment()
                        } else {
                            val baseFragment: BaseFragment2? = activity.getCurrentDialog()
                            if (baseFragment != null) {
                                activity.dialogRouterFragment.removeFragment(baseFragment)
                            }
                        }
                        activity.handleDeepLink(activity.getIntent())
                    }
                    SignInState.Loading -> {
                        // Only a SplashFragment2 as the current dialog shows progress; any other
                        // dialog, or none, leaves the screen unchanged.
                        val currentdialog: BaseFragment2? = activity.getCurrentDialog()
                        if (currentdialog != null) {
                            var splashFragment: SplashFragment2? = null
                            if (currentdialog is SplashFragment2) {
                                splashFragment = currentdialog
                            }
                            if (splashFragment != null) {
                                splashFragment.showProgress()
                            }
                        }
                    }
                    SignInState.Authorization -> {
                        // As with Loading, only a SplashFragment2 reacts, here by showing its
                        // sign-in buttons.
                        val currentDialog: BaseFragment2? = activity.getCurrentDialog()
                        if (currentDialog != null) {
                            var splashFragment: SplashFragment2? = null
                            if (currentDialog is SplashFragment2) {
                                splashFragment = currentDialog
                            }
                            if (splashFragment != null) {
                                splashFragment.showButtons()
                            }
                        }
                    }
                    SignInState.GDPR -> {
                        val fragment: BaseFragment2? = activity.getCurrentDialog()
                        if (fragment != null) {
                            // The safe cast leaves dialog null for any other fragment type, so no
                            // consent dialog is shown.
                            val dialog: SplashFragment2? = fragment as? SplashFragment2
                            if (dialog != null) {
                                val view: View = LayoutInflater.from(dialog.view?.context)
                                    .inflate(R.layout.gdpr_consent_dialog, null)
                                val contentText: TextView = view.findViewById<TextView>(R.id.consent_dialog_content)
                                // LinkMovementMethod makes the links in the HTML banner text
                                // clickable.
                                contentText.setMovementMethod(LinkMovementMethod.getInstance())
                                contentText.setText(Html.fromHtml(dialog.getString(R.string.gdpr_banner_content)))
                                // Cancelling the dialog, for example with back, goes to
                                // ProgressCancelListener for the splash fragment.
                                val dlg: AlertDialog = AlertDialog.Builder(dialog.view?.context)
                                    .setTitle(null)
                                    .setView(view)
                                    .setOnCancelListener(ProgressCancelListener(dialog))
                                    .show()
                                // The OK listener is attached after show() because it needs the
                                // AlertDialog that show() returns; code 0 selects its action in
                                // DispatchingClickListener.
                                view.findViewById<View>(R.id.consent_dialog_ok).setOnClickListener(
                                    DispatchingClickListener(
                                        dialog,
                                        dlg,
                                        0
                                    )
                                )
                            }
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                val adapter: SearchResultsArticlesAdapter =
                    `object` as SearchResultsArticlesAdapter
                val model: ListResponse<*> = o as ListResponse<*>
                if (model is ListResponse.ResourceSuccess<*>) {
                    val list: List<*> = model.data as List<*>
                    // An empty success list is handled like an error: interests are removed and no
                    // blocks are inserted.
                    if (list.isEmpty()) {
                        adapter.removeInterests()
                        return
                    }
                    // publicationsBlock is the data index where the new blocks start: 2 when the
                    // list begins with publications, otherwise 0.
                    val publicationsBlock: Int = if (adapter.startsWithPublications()) 2 else 0
                    var insertedCount: Int = 0
                    var notifyStart: Int = publicationsBlock
                    // The books block is added only when none is present, so repeated success
                    // values do not duplicate it.
                    if (adapter.mData.none { adapter.isBooksBlock(it as SearchResultItem) }) {
                        adapter.mData.add(
                            publicationsBlock, SearchResultItem(
                                TypedFeedItem(
                                    TypedFeedItem.FeedItemType.SEARCH_BOOKS
                                )
                            )
                        )
                        insertedCount = 1
                    }
                    // The loading block goes right after the books slot. For example, with
                    // publicationsBlock 2 and both blocks missing, books lands at 2 and loading at
                    // 3, with notifyStart 2 and insertedCount 2. If only loading is missing,
                    // notifyStart becomes 3 and insertedCount becomes 1.
                    if (adapter.mData.none { adapter.isLoadingBlock(it as SearchResultItem) }) {
                        adapter.mData
                            .add(publicationsBlock + 1, SearchResultItem(SearchResultsArticlesView.LoadingBlock()))
                        if (insertedCount == 0) notifyStart = publicationsBlock + 1
                        insertedCount++
                    }
                    // headerCount grows by exactly the number of rows inserted here, from 0 to 2.
                    adapter.headerCount += insertedCount
                    // When both blocks already exist, this notifies a range of zero items.
                    adapter.notifyItemRangeInserted(notifyStart, insertedCount)
                    // appendLoadingBlock runs on every non-empty success, whether or not blocks
                    // were inserted above.
                    adapter.appendLoadingBlock()
                } else if (model is ListResponse.ResourceError<*>) {
                    adapter.removeInterests()
                } else if (model is ListResponse.Empty<*>) {
                    adapter.removeInterests()
                }
            }
        }
    }
}
