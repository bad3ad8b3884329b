/*
 * Turns any error into an error resource using the view model's resources manager and publishes it
 * as catalogState.
 */
package app.presenter

import app.ext.toErrorStateWithManager

class CatalogErrorHandler(private val viewModel: CatalogViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.catalogState.setValue(error.toErrorStateWithManager(viewModel.resourcesManager))
    }
}
