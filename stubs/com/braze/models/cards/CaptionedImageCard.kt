// Stand-in for the Braze SDK's content card with a captioned image
// (com.braze.models.cards.CaptionedImageCard); the stand-in SDK delivers no content cards.
package com.braze.models.cards

class CaptionedImageCard : Card() {
    /** The card's id; the stand-in has no cards, so none is ever looked up. */
    val id: String = ""

    /** Records a click on the card with Braze; the stand-in records nothing. */
    fun logClick(): Boolean = false
}
