package publications.hub

import io.reactivex.rxjava3.functions.Action

/** Off the main thread: brings the user's bundles and issues for the current service up to date. */
class BackgroundLoadAction(private val viewModel: PublicationDetailsViewModel) : Action {
    override fun run() {
        viewModel.bundleRepository.refreshSources()
    }
}
