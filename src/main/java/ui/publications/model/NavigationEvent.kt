package ui.publications.model

/**
 * Where the publications selection list sends the user.
 */
sealed class NavigationEvent {
    /** Leaves the list towards the named destination; cancelAllChecked when nothing was chosen. */
    data class Back(val destination: String, val cancelAllChecked: Boolean) : NavigationEvent()
}
