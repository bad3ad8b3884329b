/*
 * Dispatches a click to one of several actions chosen by the id, casting the instance held as Any
 * to the type that branch needs; any id above 7 iconifies a SearchView. Branch 7 handles a tap on
 * an issue item. An issue that is not downloaded is either reported as restricted or loaded, with
 * its result observed on the main thread. Success goes to IssueLoadedConsumer and errors go to
 * PresenterConsumer. A downloaded issue opens through the item view's listener.
 */
package authorization

import android.view.View
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.search.SearchView
import app.events.ToolbarItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import issues.IssueItemView
import app.newspaper.ui.IssueLoadedConsumer
import loader.IssueLoader
import devicemanagement.DeviceManagementFragment
import presenters.PresenterConsumer
import reader.ReaderViewModel
import account.ui.AccountActionDelegate
import app.viewer.BaseFragment2
import screens.ReloadableFragment
import util.ViewUtils

class MultiClickListener(
    val instance: Any?,
    val id: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            0 -> {
                val fragment = instance as AuthorizationStepFragment
                ViewUtils.hideKeyboard(v)
                fragment.finish()
            }
            1 -> (instance as AccountActionDelegate).listener?.onAddAccountClicked()
            2 -> (instance as DeviceManagementFragment).finish()
            3 -> (instance as PageViewToolbar).postAction(ToolbarItem.ToolbarAction.PageSlider, v)
            4 -> (instance as ReaderViewModel).selectMode(2, false)
            5 -> (instance as ReloadableFragment).getViewModel().reload()
            6 -> (instance as BaseFragment2).deliverResult(0, null)
            7 -> {
                val itemView = instance as IssueItemView
                itemView.onBeforeClick()
                val item = itemView.item
                if (!item.isDownloaded) {
                    if (itemView.accessChecker.isRestricted()) {
                        itemView.listener.onRestricted()
                    } else {
                        itemView.showProgress()
                        val disposables = itemView.disposables
                        val currentItem = itemView.item
                        // The subscription is added to the item view's disposables so it can be
                        // disposed together with them, and both consumers get the item view.
                        disposables.add(IssueLoader.load(currentItem.cid, currentItem.newspaperInfo.date)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(IssueLoadedConsumer(itemView), PresenterConsumer(itemView, 1)))
                    }
                } else {
                    val listener = itemView.listener
                    // When the listener or the newspaper info is null, the click does nothing
                    // beyond onBeforeClick.
                    if (listener != null) {
                        val newspaperInfo = item.newspaperInfo
                        if (newspaperInfo != null) {
                            listener.onOpen(newspaperInfo)
                        }
                    }
                }
            }
            else -> (instance as SearchView).setIconified(true)
        }
    }
}
