package com.evsanor.pressreader.android.ui

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.evsanor.pressreader.android.core.Service

/** The order screen's service choice: the picked service is sent to the view model. */
class ServiceSelectionListener(
    private val adapter: ArrayAdapter<Service>,
    private val fragment: OrderFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter.getItem(position)?.let { fragment.sendAction(PublicationsEvents.ServiceSelectedEvent(it)) }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
