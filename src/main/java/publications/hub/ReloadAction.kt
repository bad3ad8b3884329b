package publications.hub

/**
 * Reloads the hub sections on every call, ignoring the Boolean.
 */
class ReloadAction(private val owner: PublicationsHubViewModel2) : (Boolean) -> Unit {
    override fun invoke(acknowledge: Boolean) {
        owner.loadSections()
    }
}
