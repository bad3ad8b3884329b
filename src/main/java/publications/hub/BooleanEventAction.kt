/*
 * Posts an OpenProduct action pairing the stored cid with each boolean received.
 */
package publications.hub

class BooleanEventAction(
    val viewModel: PublicationsHubViewModel2,
    val cid: String,
) : (Boolean) -> Unit {
    override fun invoke(t: Boolean) {
        viewModel.postAction(PublicationsHubViewModel2.Action.OpenProduct(cid, t))
    }

}
