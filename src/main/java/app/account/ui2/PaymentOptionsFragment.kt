/*
 * Shows the bundle payment options screen. The view model's factory comes from the app component
 * in onAttach. onViewCreated reads the fragment arguments into BundlePaymentOptions and wires each
 * view-model stream to its own handler. The bundles state and the bundle list are merged before
 * they reach the list handler. Activity results go straight to the view model.
 */
package app.account.ui2

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.catalog5.BundlePaymentViewModel
import app.catalog5.StateReducer
import authorization.DispatchClickListener
import authorization.MultiClickListener
import app.di.AppComponent2
import app.di.AppInitializer
import app.listeners.PageActionClickListener
import app.viewer.BaseFragment
import app.account.Resource
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import kotlin.jvm.internal.Ref

class PaymentOptionsFragment : BaseFragment() {
    companion object {}

    /**
     * Set only in onAttach, and only when the app component is available; viewModel cannot be read
     * before then because this lateinit factory is unset.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    val viewModel: BundlePaymentViewModel by viewModels { viewModelProvider }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bundles_payment_options, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaching the fragment goes to the view model; request codes are not checked
        // here.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    var recyclerView: RecyclerView? = null
    var loadingStatusView: LoadingStatusView? = null
    var signInText: TextView? = null
    /**
     * Cleared by ResultCallback once an order confirmation returns; nothing in this class assigns
     * it.
     */
    var adapter: IssueLoader? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppInitializer.getAppComponent()?.let {
            // The component is cast to AppComponent2 and a factory is taken from its
            // settingsProvider; if getAppComponent returns null, nothing is assigned.
            viewModelProvider = (it as AppComponent2).settingsProvider.get()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DialogLauncher.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        signInText = view.findViewById(R.id.oem_bundles_payment_options_sign_in)
        loadingStatusView = view.findViewById(R.id.oem_bundles_payment_options_loading_status_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.oem_bundles_payment_options_list)?.apply {
            layoutManager = LinearLayoutManager(view.context)
        }
        view.findViewById<View>(R.id.oem_bundles_payment_options_close).setOnClickListener(MultiClickListener(this, 6))
        signInText?.setOnClickListener(DispatchClickListener(this, 5))
        loadingStatusView?.button?.setOnClickListener(PageActionClickListener(this, 5))
        // A missing arguments bundle is replaced by an empty one, so the options fall back to a
        // null response, null cids and both flags false.
        val arguments = arguments ?: Bundle()
        viewModel.applyArguments(arguments)
        val bundlePaymentOptions = BundlePaymentViewModel.BundlePaymentOptions(
            arguments.getParcelable<GetIssuesResponse>("get_issues_result"),
            arguments.getStringArrayList("cids")?.toList(),
            arguments.getBoolean("not_allow_buying_single_issue", false),
            arguments.getBoolean("show_single_issue_as_latest")
        )
        viewModel.setBundlePaymentOptions(bundlePaymentOptions)
        val searchQueryUpdater = SearchQueryUpdater(this)
        viewModel.searchQuery.observe(viewLifecycleOwner) { searchQueryUpdater(it) }
        // Combines the bundles state with the bundle list before it reaches the list handler
        val bundleListState = MediatorLiveData<Any?>()
        // Emits only when a non-null state arrives, reduced with whatever bundle list is current,
        // which may still be null.
        bundleListState.addSource(viewModel.bundlesState) { state ->
            if (state != null) bundleListState.value = StateReducer(state, viewModel.bundleList.value)
        }
        // A list change re-emits only once a bundles state exists; a list that arrives first is
        // held in viewModel.bundleList and applied when the first state comes through the source
        // above.
        bundleListState.addSource(viewModel.bundleList) { flag ->
            viewModel.bundlesState.value?.let { bundleListState.value = StateReducer(it, flag) }
        }
        val bundleListHandler = BundleListResultHandler(this)
        // The merged value is cast to Resource, so StateReducer's output has to be a Resource or
        // null.
        bundleListState.observe(viewLifecycleOwner) { bundleListHandler(it as Resource<*>?) }
        val loadingUpdater = LoadingVisibilityUpdater(this)
        viewModel.loadingVisibility.observe(viewLifecycleOwner) { loadingUpdater(it) }
        // One mutable holder, starting with a null element, is shared with the handler so a dialog
        // created on one progress emission can be reached on later ones.
        val progressDialog = Ref.ObjectRef<ProgressDialog?>()
        val progressHandler = ProgressStateHandler(progressDialog, this)
        viewModel.progressState.observe(viewLifecycleOwner) { progressHandler(it) }
        val eventDispatcher = EventDispatcher(this)
        viewModel.events.observe(viewLifecycleOwner) { eventDispatcher(it) }
    }
}
