// Stand-in for the Braze SDK's base content card (com.braze.models.cards.Card), the type every
// kind of content card extends; the stand-in SDK delivers no content cards.
package com.braze.models.cards

open class Card
