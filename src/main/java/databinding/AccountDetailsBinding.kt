/*
 * Looks up every view of the account_details layout once, when the binding is made, so screens
 * reach them through fields instead of searching the tree again. Consent and offline rows are
 * wrapped in SwitchRow, which finds its text and switch inside that row and shows or hides the row
 * as a whole. bind expects a LinearLayout root; inflate builds the layout unattached, attaches it
 * on request and then binds it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView
import com.evsanor.zubeteandroid.R

/** Binding for account_details: the account page's avatar, rows, consents, products and actions. */
class AccountDetailsBinding private constructor(private val rootView: LinearLayout) : ViewBinding {

    /** A consent row: its text and its switch. */
    class SwitchRow(private val row: View, descriptionId: Int, switchId: Int) {
        /**
         * Searched only inside this row, so each row's parts come from that row alone.
         */
        val description: TextView = row.findViewById(descriptionId)
        val checkBox: SwitchCompat = row.findViewById(switchId)
        var isVisible: Boolean
            get() = row.visibility == View.VISIBLE
            set(value) {
                // GONE, so a hidden row takes no space; the getter reports false for both
                // INVISIBLE and GONE.
                row.visibility = if (value) View.VISIBLE else View.GONE
            }
    }

    /**
     * These fields have non-null types, so a layout lacking any of these views makes construction
     * fail.
     */
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val avatarContainer: FrameLayout = rootView.findViewById(R.id.account_avatar_container)
    val avatar: ImageView = rootView.findViewById(R.id.account_avatar)
    val avatarImage: ImageView = rootView.findViewById(R.id.account_avatar_image)
    val btnTakePhoto: ImageView = rootView.findViewById(R.id.account_btn_take_photo)
    /**
     * The one nullable lookup: a layout without this view gives null here, and callers must check
     * it.
     */
    val avatarOverlay: View? = rootView.findViewById(R.id.account_avatar_overlay)
    val infoContainer: LinearLayout = rootView.findViewById(R.id.account_info_container)
    val propertiesContainer: LinearLayout = rootView.findViewById(R.id.account_properties_container)
    val editProfileView: TextView = rootView.findViewById(R.id.account_edit_profile)
    val passwordBlock: TextView = rootView.findViewById(R.id.account_password_block)
    val emailConsentBlock: LinearLayout = rootView.findViewById(R.id.account_email_consent_block)
    val emailConsentHeader: TextView = rootView.findViewById(R.id.account_email_consent_header)
    /**
     * The row is found in the whole layout first, then its text and switch within it.
     */
    val newsDigestSwitch = SwitchRow(rootView.findViewById(R.id.account_news_digest), R.id.account_news_digest_description, R.id.account_news_digest_switch)
    val offersAndPromotionsSwitch = SwitchRow(rootView.findViewById(R.id.account_offers), R.id.account_offers_description, R.id.account_offers_switch)
    val subcriptionContainerHolder: LinearLayout = rootView.findViewById(R.id.account_subscription_holder)
    val subcriptionContainer: LinearLayout = rootView.findViewById(R.id.account_subscription_container)
    val productsContainerHolder: LinearLayout = rootView.findViewById(R.id.account_products_holder)
    val productsContainer: LinearLayout = rootView.findViewById(R.id.account_products_container)
    val socialAccountsHeader: TextView = rootView.findViewById(R.id.account_social_header)
    val socialAccountsContainer: LinearLayout = rootView.findViewById(R.id.account_social_container)
    val autodeliveryBlock: LinearLayout = rootView.findViewById(R.id.account_autodelivery_block)
    val autodeliveryActionView: TextView = rootView.findViewById(R.id.account_autodelivery_action)
    val deviceManagementActionView: TextView = rootView.findViewById(R.id.account_device_management_action)
    val offlineBlock: LinearLayout = rootView.findViewById(R.id.account_offline_block)
    val offlineRow: SwitchCompat = rootView.findViewById(R.id.account_offline_row)
    /**
     * Uses the offline block as its row and the same switch id as offlineRow, so both name one
     * SwitchCompat and hiding this hides the whole block.
     */
    val offlineSettingView = SwitchRow(offlineBlock, R.id.account_offline_description, R.id.account_offline_row)
    val signOutBlock: LinearLayout = rootView.findViewById(R.id.account_sign_out_block)
    val accountActionView: SettingsActionView = rootView.findViewById(R.id.account_action_view)
    val deleteAccountBlock: TextView = rootView.findViewById(R.id.account_delete_block)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = AccountDetailsBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountDetailsBinding {
            // Inflated against parent so its layout parameters apply, but attached only below;
            // with a null parent nothing is attached.
            val root = inflater.inflate(R.layout.account_details, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
