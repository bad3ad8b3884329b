package publications.hub

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.Publication

class ShowNewspapersAction(
    private val owner: PublicationDetailsViewModel,
    private val newspapers: List<Publication>
) : () -> Unit {
    override fun invoke() {
        // Pending is set before the issues are posted; postValue delivers later on the main
        // thread.
        owner.isPending.set(true)
        owner.issuesState.postValue(Resource.SuccessResource(newspapers, false))
        // The account's issues and bundles are known by now: the subscribe button is worked out again.
        owner.isDataLoaded.postValue(true)
    }
}
