package app.dataprovider

/** What the similar-stories screen asks of its view model. */
sealed interface ViewAction {
    object Load : ViewAction
}
