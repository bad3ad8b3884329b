/*
 * Handles each bundle-list Resource delivered to the payment options fragment. If the data is null
 * or non-empty, it fills the fragment's recycler view through a BundlePricesAdapter and then
 * passes the resource to the loading-status view. The adapter, its presenter and a
 * PurchaseCallbacks are built only on the first result; later results just replace the adapter's
 * values. An empty list instead shows an account-status dialog, whose buttons depend on app
 * configuration and on whether the user is registered, and ends the screen with a cancelled
 * result.
 */
package app.account.ui2

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.purchase2.BundlePricePresenter
import bundleprices.BundlePricesAdapter
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.zubeteandroid.R
import app.newspaper.ui.ServiceLocator
import app.di4.AppContainer
import app.navigation.BaseRouter
import app.account.Resource
import ui.bind

class BundleListResultHandler(private val fragment: PaymentOptionsFragment) :
    (Resource<*>?) -> Unit {
    override fun invoke(response: Resource<*>?) {
        // Everything runs inside fragment.apply, so unqualified names such as recyclerView,
        // viewModel, getString and deliverResult resolve to the fragment.
        fragment.apply {
            // A null response is ignored.
            response?.let {bundleResult ->
                val bundles = bundleResult.getData() as List<NewspaperBundleInfo>?
                if (bundles?.isEmpty() != true) {
                    // Without a recycler view the adapter step is skipped, but the status view
                    // below is still bound.
                    recyclerView?.let { bundleList ->
                        val currentAdapter = bundleList.adapter as? BundlePricesAdapter
                        // Reusing the existing adapter keeps its presenter and callbacks, which
                        // were set up once with the search query current at that time.
                        if (currentAdapter == null) {
                            // An unset search query falls back to an empty string.
                            val presenter = BundlePricePresenter(viewModel.searchQuery.value ?: "")
                            val callbacks = PurchaseCallbacks(fragment)
                            presenter.listener = callbacks
                            // The same PurchaseCallbacks is both the presenter's action listener
                            // and the billing helper's thumbnail loader, so both route into the
                            // fragment's view model.
                            presenter.billingHelper.loader = callbacks
                            val newAdapter = BundlePricesAdapter(presenter)
                            newAdapter.setValues(bundleResult.getData() as List<NewspaperBundleInfo>?)
                            bundleList.adapter = newAdapter
                        } else {
                            currentAdapter.setValues(bundleResult.getData() as List<NewspaperBundleInfo>?)
                        }
                    }

                    // The bundle_empty_result text is passed to bind together with the resource,
                    // after the adapter has been updated.
                    loadingStatusView?.let {
                        bundleResult.bind(
                            it,
                            null,
                            getString(R.string.bundle_empty_result)
                        )
                    }
                } else {
                    // No bundles: explain the account status and offer sign-in or sign-up where allowed
                    val context = requireContext()
                    // The authorization_text string is formatted with smart_edition_name as its
                    // argument.
                    val serviceToDefault = getString(R.string.smart_edition_name).let {
                        getString(R.string.authorization_text).format(it)
                    }

                    AlertDialog.Builder(
                        requireActivity(),
                        R.style.Theme_Pressreader_Info_Dialog_Alert
                    )
                        .setTitle(getString(R.string.account_status))
                        .setMessage(serviceToDefault)
                        .setCancelable(true)
                        .setOnCancelListener(DialogInterface.OnCancelListener { dialogInterface ->
                            dialogInterface.dismiss()
                        })
                        .apply {
                            // Sign-in and sign-up are offered only if sign-in is not hidden in
                            // account settings and the service does not report a registered user.
                            // A null service counts as not registered.
                            if (!(AppContainer.peekInstance().appConfiguration.accountSettings.isSignInHidden || ServiceLocator.getService()?.isRegisteredUser() == true)) {
                                // Each button is added on its own. For example, with sign-in
                                // enabled and registration disabled, only the sign-in button
                                // appears. If both are off, a cancel button is shown instead.
                                if (AppContainer.peekInstance().appConfiguration.signInSettings.isEnabled || !AppContainer.peekInstance().appConfiguration.registrationSettings.isDisabled){
                                    if (AppContainer.peekInstance().appConfiguration.signInSettings.isEnabled)
                                        setPositiveButton(
                                            R.string.sing_in,
                                            DialogInterface.OnClickListener { di, _ ->
                                                di.dismiss()
                                                AppContainer.peekInstance().navigationController.openSignIn(context)
                                            })
                                    if (!AppContainer.peekInstance().appConfiguration.registrationSettings.isDisabled)
                                        setNegativeButton(
                                            R.string.sign_up,
                                            DialogInterface.OnClickListener { di, _ ->
                                                with(AppContainer.peekInstance().navigationController) {
                                                    // The dialog router comes from the router host found
                                                    // for the captured context. If no host is found,
                                                    // null is passed.
                                                    openRegistration(BaseRouter.findRouterHost(context)?.getDialogRouter(),
                                                        Bundle().apply {
                                                            // Registration is opened with the discount promo
                                                            // code flag off and a request code of -1.
                                                            putBoolean(
                                                                "apply_discount_promocode",
                                                                false
                                                            )
                                                        }, -1)
                                                }
                                                di.dismiss()
                                            })
                                } else {
                                    setNegativeButton(
                                        R.string.btn_cancel,
                                        DialogInterface.OnClickListener { di, _ ->
                                            di.dismiss()
                                        })
                                }
                            } else {
                                setNegativeButton(
                                    R.string.btn_cancel,
                                    DialogInterface.OnClickListener { di, _ ->
                                        di.dismiss()
                                    })
                            }
                        }.create().show()

                    // The cancelled result is delivered as soon as the dialog is shown, without
                    // waiting for the user to pick a button.
                    deliverResult(Activity.RESULT_CANCELED, null)
                }
            }
        }
    }
}
