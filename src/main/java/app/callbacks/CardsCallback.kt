package app.callbacks

/**
 * The content-card update subscriber of a cards repository (kind 1: BrazeCardsRepository); it is
 * created with the repository it updates.
 */
class CardsCallback(@JvmField val target: Any, @JvmField val kind: Int)
