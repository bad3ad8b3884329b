/*
 * Ignores the Boolean it receives and posts a MirovikStatusChanged action carrying the session's
 * current status.
 */
package publications.hub

private class StatusUpdateHandler(private val viewModel: PublicationsHubViewModel2): (Boolean) -> Unit {
    override operator fun invoke(p1: Boolean) {
        viewModel.postAction(PublicationsHubViewModel2.Action.MirovikStatusChanged(viewModel.sessionInfo.currentStatus))
    }
}
