/*
 * Shows the customer service screen with the configured phone number and email address, hiding
 * each row when its value is missing. The base class inflates the layout through the shared
 * inflater object and then calls setupViews. setupViews wires the back button, the email row and
 * the phone row to listeners that go back, start an email or open the dialer. The factory stores
 * whether the toolbar should be hidden.
 */
package app.customerservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.di4.AppContainer
import app.viewer.BaseBindingFragment
import com.evsanor.pressreader.android.accounts.databinding.PrCustomerServiceBinding
import com.evsanor.zubeteandroid.R

class CustomerServiceFragment : BaseBindingFragment<PrCustomerServiceBinding>() {

    /**
     * Read once per fragment instance from the app-wide container.
     */
    private val settings = AppContainer.instance.appConfiguration.customerService

    val title: String
        get() = getString(R.string.customer_service)

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PrCustomerServiceBinding get() = CustomerServiceBindingInflater

    override fun setupViews(binding: PrCustomerServiceBinding) {
        with(binding) {
            // The toolbar shows unless the hideToolbar argument is true; with no arguments bundle
            // at all, it stays visible.
            this@CustomerServiceFragment.binding.toolbar.visibility =
                if (arguments?.getBoolean(HIDE_TOOLBAR, false) != true) View.VISIBLE else View.GONE
            toolbar.setNavigationOnClickListener(ActionClickListener(this@CustomerServiceFragment, 0))
            // A null or empty phone hides the row; otherwise the row shows the configured number,
            // which the dial listener later reads back as text.
            settings.phone.let {
                if (it.isNullOrEmpty())
                    customerServicePhone.visibility = View.GONE
                else
                    customerServicePhone.text = settings.phone
            }
            settings.email.let {
                if (it.isNullOrEmpty())
                    customerServiceEmail.visibility = View.GONE
                else
                    customerServiceEmail.text = settings.email
            }
            customerServiceEmail.setOnClickListener(ContactClickListener(binding, this@CustomerServiceFragment, 0))
            // This runs after the settings check: the row stays visible only when both the
            // configured phone and the phone string resource are non-empty.
            customerServicePhone.visibility = if (settings.phone.isNullOrEmpty() || getString(R.string.pref_feedback_phone_number).isNullOrEmpty()) View.GONE else View.VISIBLE
            customerServicePhone.setOnClickListener(DialClickListener(binding,  this@CustomerServiceFragment, 0))
        }
    }

    companion object Factory {
        private const val HIDE_TOOLBAR = "hideToolbar"

        /**
         * Use this factory rather than the constructor, since setupViews reads the toolbar flag
         * from the arguments.
         */
        fun newInstance(hideToolbar: Boolean) = CustomerServiceFragment().apply {
            arguments = bundleOf(HIDE_TOOLBAR to hideToolbar)
        }
    }
}
