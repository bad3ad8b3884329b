/*
 * Shows a screen listing the auto-delivery subscriptions for the service whose ID arrives in the
 * arguments, with retry, back and unsubscribe actions. The fragment gets a view-model factory from
 * the app component and binds a fragment-scoped AutoDeliveryViewModel to the service ID. It
 * observes the model's dialog, loading and subscriptions LiveData to show dialogs, a progress
 * indicator, and either the list or an empty or error state. Clicks are sent through
 * MultiActionClickListener (back), DispatchClickListener (retry) and UnsubscribeRequester (item
 * selection), each of which is given this fragment.
 */
package app.dialog3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.viewer.BaseFragment2

import app.account.Resource
import app.account.show2
import app.newspaper.di.AutoDeliveryViewModel
import app.di4.AppComponentImpl
import app.di4.ComponentHolder
import ui.bind
import ui.orders.PreferenceAdapter

import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R

class AutodeliveryFragment : BaseFragment2() {

    private var recyclerView: RecyclerView? = null
    private var statusView: LoadingStatusView? = null

    lateinit var viewModel: AutoDeliveryViewModel
    lateinit var viewModelProvider: ViewModelProvider.Factory

    fun getTitle(): String = getString(R.string.pref_autodelivery)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The factory is replaced only when a component exists; otherwise viewModelProvider stays
        // unset and the lateinit access below throws.
        ComponentHolder.component?.let {
            val i = app.di4.AppComponentHolder.Instance.component()
            viewModelProvider = i.sessionProvider.get()
        }

        // Scoping to this fragment's viewModelStore keeps the model across configuration changes,
        // which is why the serviceId check below can skip reloading.
        viewModel = ViewModelProvider(
            viewModelStore,
            viewModelProvider
        ).get(AutoDeliveryViewModel::class.java)

        val serviceId = args.getLong("service_id")

        // Start loading only the first time the view model is bound to a service
        if (viewModel.serviceId == null) {
            viewModel.serviceId = serviceId
            viewModel.subscriptions.value = Resource.EmptyResource()
            viewModel.loadSubscriptions()
        }

        val ctx = requireContext()

        // These observers are registered before the views are inflated. LiveData delivers values
        // only once viewLifecycleOwner is started, after this method returns, so statusView and
        // recyclerView are already assigned by then.
        viewModel.dialog.observe(viewLifecycleOwner) { event ->
            // Each event is shown once, also after the view is recreated.
            if (event.tryClaim() != null) {
                event.show2(activity)
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            if (it == true) showProgressDialog(null) else hideProgressDialog()
        }

        // Title and summary are joined by a newline into one message for the empty state.
        val emptyText = String.format(
            "%s\n%s",
            ctx.getString(R.string.subscriptions_no_subscriptions_title),
            ctx.getString(R.string.subscriptions_no_subscriptions_title_summary)
        )

        viewModel.subscriptions.observe(viewLifecycleOwner) { resource ->
            if (resource != null) {
                resource.bind(statusView, null, emptyText)
            }
            val list = resource.getData() ?: emptyList()
            // The safe cast yields null until the adapter is attached, and then the list is
            // skipped.
            val adapter = recyclerView?.adapter as? PreferenceAdapter
            adapter?.submitList(list)
        }

        val rootView = inflater.inflate(
            R.layout.pr_autodelivery,
            container,
            false
        )

        // Navigation clicks run action 0, which asks routerFragment to handle back.
        rootView.findViewById<Toolbar>(R.id.toolbar)?.let {
            it.setNavigationOnClickListener(
                MultiActionClickListener(this, 0)
            )
        }

        recyclerView = rootView.findViewById(R.id.autodelivery_list)

        rootView.findViewById<Toolbar>(R.id.toolbar)?.let {
            // getBoolean defaults to false for a missing key, so the toolbar shows when the flag
            // is absent or false. It is hidden when the flag is true or arguments is null, since
            // null == false is false.
            it.visibility = if (arguments?.getBoolean("hideToolbar") == false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        statusView = rootView.findViewById(R.id.autodelivery_status_view)

        // The status view's button runs action 0, which retries loadSubscriptions.
        statusView?.button?.let {
            it.setOnClickListener(
                DispatchClickListener(this, 0)
            )
        }

        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(rootView.context)
            it.adapter = PreferenceAdapter().apply {
                // Selecting an item opens an unsubscribe confirmation.
                callback = UnsubscribeRequester(this@AutodeliveryFragment)
            }
        }

        return rootView
    }

    /**
     * Clearing the view references keeps no destroyed views alive while the fragment lives on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        statusView = null
    }

    companion object {
        @JvmField
        val defaultCode = 0
    }
}
