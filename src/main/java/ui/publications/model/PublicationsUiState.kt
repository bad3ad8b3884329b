package ui.publications.model

/**
 * The action bar of the publications selection list: hidden, or shown with or without a
 * selection, in its edit variant when the list edits existing choices.
 */
sealed class PublicationsUiState {
    object Hidden : PublicationsUiState()
    data class WithSelection(val edit: Boolean) : PublicationsUiState()
    data class NoSelection(val edit: Boolean) : PublicationsUiState()
}
