/*
 * Rx Action that reloads an IssueViewModel's issue list. It clears the loader, then observes and
 * loads the key made of the newspaper's service and cid, and hands the results to IssueListHandler
 * on the main thread.
 */
package app.details.observers

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers

import com.evsanor.pressreader.android.ui.IssueListHandler
import com.evsanor.pressreader.android.ui.IssueViewModel
import app.mylibrary.Function1Consumer
import kotlin.Pair


class ServiceRefreshRunnable(val owner: ViewModel) : Action {
    override fun run() {
        // owner must be an IssueViewModel, or the cast throws.
        val viewModel = owner as IssueViewModel
        viewModel.loader().clear()

        val service = viewModel.issueInfo.newspaper.service
        val listId = viewModel.issueInfo.newspaper.cid

        val key = Pair(service, listId)
        val request = viewModel.loader().observe(key)

        viewModel.loader().load(key, null)

        // The subscription is kept in the view model's disposables and ends with them.
        viewModel.disposables.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Function1Consumer(IssueListHandler(viewModel), 2))
        )
    } }
