package model

/** The action bar state the publications selection list is sent by its view model. */
typealias ModelResult = ui.publications.model.PublicationsUiState
