/*
 * Holds captioned-image cards for a Braze instance: the state flow is exposed as-is through
 * latestCards, while cards and cardsCallback are plain mutable fields.
 */
package app.catalog.lambdas

import app.callbacks.CardsCallback
import app.cards.CardMapper
import com.braze.Braze
import com.braze.models.cards.CaptionedImageCard
import kotlinx.coroutines.flow.MutableStateFlow

class BrazeCardsRepository(private val braze: Braze, val mapper: CardMapper) {
    private val cardsState = MutableStateFlow<List<CaptionedImageCard>>(emptyList())

    val latestCards = cardsState

    var cards: List<CaptionedImageCard> = emptyList()

    var cardsCallback = CardsCallback(this, 1)
}
