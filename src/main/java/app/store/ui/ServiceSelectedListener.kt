/*
 * Pushes a spinner selection into the details view model's service state, writing only when the
 * picked service differs from the value already held.
 */
package app.store.ui

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.evsanor.pressreader.android.core.Service
import publications.hub.PublicationDetailsViewModel

/** The details screen's service choice: the picked service becomes the view model's service. */
class ServiceSelectedListener(
    private val adapter: ArrayAdapter<Service>,
    private val viewModel: PublicationDetailsViewModel
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position the adapter returns no service for is ignored.
        val service = adapter.getItem(position) ?: return
        // Re-selecting the service already held, for example when the spinner is set to match the
        // state, does not write the same value again.
        if (viewModel.serviceState.value != service) {
            viewModel.serviceState.value = service
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
