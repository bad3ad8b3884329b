package app.catalog.ui

import app.issueaccess.IssueAccessStatus
import com.evsanor.pressreader.android.ui.IssueViewModel

internal class AccessStatusLambda(private val vm: IssueViewModel) :
        Function1<IssueAccessStatus, fq.v<IssueAccessStatus>> {
    override fun invoke(it: IssueAccessStatus): fq.v<IssueAccessStatus> {
        val cid = vm.catalogSections.section.sectionFilter.issueCid
        // Drops the issue cid when a signed-in user has no access to it
        if (!vm.settingsHolder.settings.isAnonymous && cid != null
            && !vm.accessRepository.checkAccess(cid).blockingGet()) {
            vm.catalogSections.section.sectionFilter.issueCid = null
        }
        return fq.v.r(it)
    }
}
