package app.cards

/** Turns the Braze content cards the repository holds into the app's card items. */
class CardMapper
