package publications.hub

import ou.b

suspend fun openDocument(viewModel: PublicationsHubViewModel, documentId: Int) {
    b(viewModel.featuredContentRepository.getItemAt(documentId)) { item ->
        val document = item.getOrNull()
        // A failed or empty lookup opens nothing and reports no error.
        if (document != null) {
            viewModel.postAction(PublicationsHubViewModel.Action.OpenDocument(document))
        }
    }
}
