/*
 * On a new masthead URL, copies the current state with that URL and the fixed title.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.ui.IssueViewModel

internal class UpdateTitleLambda(
    private val vm: IssueViewModel,
    private val title: String,
) : Function1<String, Unit> {
    override fun invoke(it: String) = vm.setState(vm.readOnlyState.value.copy(mastHeadUrl = it, mastheadTitle = title))
}
