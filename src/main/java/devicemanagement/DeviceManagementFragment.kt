/*
 * Shows the account's devices in a full-screen dialog fragment and lets the user deauthorize one.
 * The list comes from the "devices" argument. loadDevices wraps it in an action, and dispatch runs
 * the matching view model call on an IO coroutine. The view model answers through stateFlow, which
 * drives the status view, and listFlow, which feeds the adapter. A deauthorize tap opens a
 * confirmation dialog whose positive button sends a deactivation through DeactivateClickListener.
 */
package devicemanagement

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import authorization.MultiClickListener
import app.viewer.BaseDialogBindingFragment
import com.evsanor.pressreader.android.databinding.FragmentDeviceManagementBinding
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import ui.devices.UiAccountDevice
import com.evsanor.zubeteandroid.R
import inject.AccountsComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger

class DeviceManagementFragment : BaseDialogBindingFragment<FragmentDeviceManagementBinding>() {

    /**
     * Created lazily, so viewModelProvider must be assigned, as onCreateView does, before
     * viewModel is first read.
     */
    private val viewModel: DeviceManagementViewModel by viewModels { viewModelProvider }

    lateinit var viewModelProvider: ViewModelProvider.Factory

    private val adapter = DeviceAdapter()

    override fun bindingInflater() = FragmentDeviceManagementBinding::inflate

    override fun onBindingCreated(binding: FragmentDeviceManagementBinding): Unit = with(binding) {
        // When there are no arguments, the toolbar is shown and its navigation button calls
        // finish.
        val hideToolbar = arguments?.getBoolean("hideToolbar", false) ?: false
        toolbar.visibility = if (hideToolbar) View.GONE else View.VISIBLE
        if (!hideToolbar) {
            toolbar.setNavigationOnClickListener { finish() }
        }
        adapter.onDeviceClick = ::handleDeactivation
        recyclerView.adapter = adapter
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(recyclerView.context)
        dataStatusView.button.setOnClickListener { loadDevices() }


        // Both flows are collected in the view lifecycle scope, so collection ends with the view.
        viewModel.stateFlow.onEach { state ->
            when (state) {
                DeviceUiState.LoadedState -> dataStatusView.showLoaded()
                DeviceUiState.LoadingState -> {
                    dataStatusView.showLoading(
                        R.string.status_delete_device_loading_title,
                        R.string.status_delete_device_loading_subtitle
                    )
                }
                is DeviceUiState.Error -> if (state.canTryAgain) {
                    dataStatusView.showTryAgain()
                } else {
                    dataStatusView.showFatalError()
                }
            }
            // A sign-out in progress has its answer now.
            hideProgressDialog()
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.listFlow.onEach {
            adapter.submitList(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        loadDevices()
    }

    /**
     * Android 13 (TIRAMISU) and newer use the typed getParcelableArrayList overload, and older
     * versions use the untyped one. Either gives null when the arguments or the key are missing.
     */
    fun loadDevices() {
        dispatch(
            DeviceAction.LoadDevicesAction(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments?.getParcelableArrayList(
                        "devices",
                        AccountDevice::class.java
                    )
                } else {
                    arguments?.getParcelableArrayList("devices")
                }
            )
        )
    }

    /**
     * Every action is logged, then run in the view model's scope on Dispatchers.IO, so the work is
     * off the main thread and not tied to this fragment's view.
     */
    fun dispatch(action: DeviceAction) {
        val deviceViewModel = viewModel
        Logger.log(action.toString())
        when (action) {
            is DeviceAction.LoadDevicesAction -> deviceViewModel.viewModelScope.launch(Dispatchers.IO) {
                deviceViewModel.loadDevices(action.devices)
            }
            is DeviceAction.ActivationAction -> deviceViewModel.viewModelScope.launch(Dispatchers.IO) {
                deviceViewModel.deactivateDevice(
                    action.activationNumber,
                    action.clientNumber,
                    action.bundle
                )
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assigned before super.onCreateView so the factory is ready when viewModel is first read.
        viewModelProvider = AccountsComponent.get().viewModelFactoryProvider.get()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the dialog window to fill the screen. When the fragment isn't shown as a
        // dialog, dialog is null and nothing happens.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener(MultiClickListener(this, 2))
    }

    private fun handleDeactivation(device: UiAccountDevice) {
        // Does nothing when the fragment has no activity. The device name fills the title string's
        // format placeholder.
        activity?.let { activity ->
            AlertDialog.Builder(activity).also {
                it.setTitle(String.format(activity.getString(R.string.device_management_dialog_title), device.clientName))
                it.setMessage(R.string.device_management_dialog_message)
                it.setPositiveButton(
                    R.string.device_management_deauthorize,
                    DeactivateClickListener(this, device)
                )
                it.setNegativeButton(R.string.btn_cancel, DialogDismissListener.DISMISS_FIRST)
                it.setOnCancelListener(DismissOnCancelListener.INSTANCE)
            }.show()
        }
    }

    companion object
}
