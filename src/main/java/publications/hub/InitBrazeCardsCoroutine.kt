/*
 * Suspends while collecting the Braze repository's latest-cards flow. Each emitted list is stored
 * on the hub view model, and sections are reloaded when the list holds cards.
 */
package publications.hub

import kotlinx.coroutines.flow.FlowCollector
import com.braze.models.cards.Card

private class InitBrazeCardsCoroutine(private val viewModel: PublicationsHubViewModel2) {

    suspend fun run() {
        // collect does not return until the flow completes or the coroutine is cancelled.
        viewModel.brazeRepository.latestCards.collect(BrazeCardsCollector(viewModel))
    }

    private class BrazeCardsCollector(private val viewModel: PublicationsHubViewModel2) : FlowCollector<List<Card>> {
        override suspend fun emit(value: List<Card>) {
            // The list is stored even when empty, so an empty emission replaces earlier cards
            // without a reload.
            viewModel.brazeCards = value

            if (value.isNotEmpty()) {
                viewModel.loadSections()
            }
        }
    }
}
