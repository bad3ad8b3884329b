/*
 * Collects the featured item for the given id and posts an OpenDocument action for each emission
 * that resolves to a document.
 */
package publications.hub

suspend fun openDocument(viewModel: PublicationsHubViewModel2, documentId: Int) {
    viewModel.featuredContentRepository.getItemAt(documentId).collect { item ->
        val document = item.getOrNull()
        if (document != null) {
            viewModel.postAction(PublicationsHubViewModel2.Action.OpenDocument(document))
        }
    }
}
