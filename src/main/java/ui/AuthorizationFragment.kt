/*
 * Runs a sign-in flow that has no layout of its own. On attach it takes the view-model factory and
 * the router from the application component. When the view is created, it starts the task of the
 * first configured sign-in provider for the default service. A dismissal or link click closes the
 * screen. A finished sign-in passes the returned key and the general-info token to the presenter
 * from the router.
 */
package ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.auth.AccountAction
import app.auth2.AuthorizationPresenter
import app.books.flow.ServiceResultListener
import app.di.AppComponent2
import app.di.AppInitializer
import app.dispatch.DispatchCallback
import app.navigation.BaseRouter
import app.viewer.BaseFragment

class AuthorizationFragment : BaseFragment() {
    companion object {}

    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var navigationController: BaseRouter
    /**
     * The factory is read lazily, so viewModel must not be accessed before onAttach assigns
     * viewModelProvider.
     */
    val viewModel: CheckoutViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { viewModelProvider })
    lateinit var checker: AuthorizationPresenter
     
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the holder has no component, both lateinit fields stay unset and the next line throws
        // UninitializedPropertyAccessException.
        AppInitializer.componentHolder.get()?.let { component ->
            component as AppComponent2
            viewModelProvider = component.settingsProvider.get()
            navigationController = component.parentComponent.router()
        }

        checker = navigationController.createDialogHelper(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val service = viewModel.serviceManager.defaultService ?: return
        viewModel.clientConfigRepository.signInProviders().values
            .firstOrNull()?.let { accountAction ->

            val dismisslistener = object : AccountAction.UrlListener, AccountAction.DismissListener {
                override fun onLinkClicked(message: String) {
                    hideProgressDialog()
                    finish()
                }

                override fun onFinished(authKey: String, deviceName: Boolean) {
                    // The callbacks are set before authorizeWithToken so that the progress and
                    // results of that call reach this fragment.
                    checker.progressCallback = object :
                        AuthorizationPresenter.ProgressCallback {
                        override fun show() {
                            showProgressDialog(null)
                        }

                        override fun hide() {
                            hideProgressDialog()
                        }
                    }
                    checker.resultListener = ServiceResultListener(this@AuthorizationFragment)
                    checker.dispatchCallback = DispatchCallback(this@AuthorizationFragment)
                    checker.authorizeWithToken(
                        authKey,
                        viewModel.generalInfo.token
                    )
                }

                override fun onDismiss() {
                    hideProgressDialog()
                    finish()
                }
            }
            // The flag is true for services that are not device accounts, and any subscription
            // returned is kept in subscriptions.
            accountAction.createTask(
                requireActivity(),
                service,
                !service.isDeviceAccount,
                null,
                dismisslistener
            )?.let {
                subscriptions.add(it)
            }
        }
    }

    /**
     * Returning a non-null view makes Android call onViewCreated, which is where the sign-in task
     * starts.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(requireContext())
}
