/*
 * Binds two kinds of publication-detail rows to a PublicationDetailsViewModel: the subscription
 * switch row (view type 14) and the service-selection row (view type 15). bindSubscription
 * connects the switch to the model and observes subscribeButtonEnabled and isLoading.
 * bindServiceSpinner observes currentPublication and rebuilds the spinner on each emission. Every
 * observer is tied to the lifecycleOwner passed in, and unbind removes them by item view type, so
 * unbind should get that same owner before the holder is bound again.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import app.account.OrderHelper
import app.newspaper.ui.ServiceLocator
import app.store.ui.ServiceSelectedListener
import app.store.ui.SubscribeCheckedListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.view.ServiceSelectionFrameLayout
import com.evsanor.zubeteandroid.R
import kotlin.jvm.internal.Ref
import publications.hub.PublicationDetailsViewModel
import androidx.lifecycle.LifecycleOwner

class AdBlockViewHolder(view: View) : BaseHubAdapter.BaseHubViewHolder(view) {

    /**
     * Returns true only for the two row types it handles. removeObservers drops every observer
     * registered with that owner on those LiveData, including any that this holder did not add.
     */
    fun unbind(viewModel: PublicationDetailsViewModel, lifecycleOwner: LifecycleOwner): Boolean {
        when (itemViewType) {
            // subscription switch row
            14 -> {
                viewModel.subscribeButtonEnabled.removeObservers(lifecycleOwner)
                viewModel.isLoading.removeObservers(lifecycleOwner)
                return true
            }
            // service selection row
            15 -> {
                viewModel.currentPublication.removeObservers(lifecycleOwner)
                return true
            }
        }
        return false
    }

    fun bindSubscription(viewModel: PublicationDetailsViewModel, lifecycleOwner: LifecycleOwner) {
        // One Ref instance goes to both SubscribeCheckedListener and SubscribeStateObserver, so
        // the change listener and the state observer share a single mutable flag.
        val isSelfChecked = Ref.BooleanRef()
        val subscribeSwitch = itemView.findViewById<SwitchCompat>(R.id.order_cb_subscribe)
        val subscribeProgress = itemView.findViewById<View>(R.id.order_cb_subscribe_progress)
        // Starts hidden; the isLoading observer below shows it only while loading is true.
        subscribeProgress.visibility = View.GONE
        subscribeSwitch.setOnCheckedChangeListener(SubscribeCheckedListener(
            isSelfChecked,
            viewModel
        ))
        viewModel.subscribeButtonEnabled
            .observe(lifecycleOwner, LiveDataObserverAdapter(SubscribeStateObserver(isSelfChecked, subscribeSwitch)))

        viewModel.isLoading.observe(lifecycleOwner, LiveDataObserverAdapter { value ->
            val loading = value as Boolean
            // While loading, the switch label is cleared so the progress view stands in for it;
            // otherwise the auto-download text is put back.
            subscribeSwitch.text =
                if (loading) null else itemView.context.getString(R.string.auto_download_new_issues)
            subscribeProgress.visibility = if (loading) View.VISIBLE else View.GONE
        })
    }

    fun bindServiceSpinner(viewModel: PublicationDetailsViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.currentPublication.observe(lifecycleOwner, LiveDataObserverAdapter { value ->
            val np = value as Publication
            val services = arrayListOf<Service>()
            // services starts empty and is passed to OrderHelper.pickService with an OrderState
            // keyed by the publication's cid. The list size and orderState.selectedService are
            // read after the call.
            val orderState = OrderHelper.OrderState()
            orderState.issuePrefix = np.cid
            OrderHelper.pickService(np, null, services, orderState)
            val serviceSelectionRoot =
                itemView.findViewById<ServiceSelectionFrameLayout>(R.id.service_selection_root)
            val serviceSpinner = itemView.findViewById<Spinner>(R.id.service_spinner)
            // The spinner is hidden with zero padding when the model already finds a service or
            // there are 0 or 1 choices. For example, two services and a null findService show it
            // with the cell-spacing bottom padding.
            if (viewModel.findService() != null || services.size <= 1) {
                serviceSpinner.visibility = View.GONE
                serviceSelectionRoot.setPadding(0, 0, 0, 0)
            } else {
                serviceSpinner.visibility = View.VISIBLE
                serviceSelectionRoot.setPadding(
                    0,
                    0,
                    0,
                    itemView.context.resources
                        .getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
                )
                val adapter =
                    ArrayAdapter(
                        itemView.context,
                        android.R.layout.simple_spinner_item,
                        services
                    )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                serviceSpinner.adapter = adapter

                serviceSpinner.onItemSelectedListener =
                    ServiceSelectedListener(adapter, viewModel)
                // Preselects serviceState's value, else orderState.selectedService, else
                // ServiceLocator.getService(); false turns off the selection animation.
                serviceSpinner.setSelection(
                    adapter.getPosition(viewModel.serviceState.value ?: orderState.selectedService ?: ServiceLocator.getService()),
                    false
                )
            }
        })


    }
}
