package app.about

/** What the user does on the About screen, handed to its view model. */
sealed class AboutEvent {
    object OnBackClicked : AboutEvent()
    class OnUrlItemClicked(val url: String?) : AboutEvent()
}
