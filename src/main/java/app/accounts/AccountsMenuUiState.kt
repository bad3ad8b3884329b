package app.accounts

import model.ServiceModel

/** What the accounts list shows: its rows, and whether a selection is still being resolved. */
data class AccountsMenuUiState(val items: List<ServiceModel>, val selectionPending: Boolean)
