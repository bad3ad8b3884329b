/*
 * Rx Action that loads publication data for the stored cid into the details view model.
 */
package publications.hub

import io.reactivex.rxjava3.functions.Action

class SelectCidRunnable(
    val mPublicationDetailsViewModel: PublicationDetailsViewModel,
    val mCid: String,
) : Action {

    override fun run() {
        mPublicationDetailsViewModel.loadPublicationData(mCid)
    }

}
