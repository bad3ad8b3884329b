/*
 * On any error, copies the current state with an empty masthead URL, keeping the given title.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.ui.IssueViewModel

internal class ClearErrorLambda(
    private val vm: IssueViewModel,
    private val title: String,
) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) = vm.setState(vm.readOnlyState.value.copy(mastHeadUrl = "", mastheadTitle = title))
}
