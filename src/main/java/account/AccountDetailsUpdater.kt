/*
 * Renders an AccountState onto the views of an AccountDetailsFragment each time it is invoked, so
 * one instance can be called again and again as new states arrive. It first sets block visibility
 * from state flags, creates the fragment's avatar picker once a service is known, and loads the
 * avatar image. It then rebuilds the subscription, product, social account and profile property
 * lists. Each container is cleared before rows are added, keeping its first child except the
 * social list, which is emptied fully, so a repeated call replaces rows rather than appending
 * them. All reads and writes go through the fragment, which owns the binding, repository, mapper
 * and the target of every click listener.
 */
package account

import ad.ProductLineBinding
import ad.SocialAccountItemBinding
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import com.evsanor.zubeteandroid.R
import app.avatar.AvatarPhotoPicker
import app.utils.isNotNullOrBlank
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Implements a suspending function type that takes AccountState, so an instance can be passed
 * wherever such a function value is expected; it holds only the fragment reference and writes any
 * lasting state into that fragment.
 */
class AccountDetailsUpdater(private val fragment: AccountDetailsFragment) : suspend (AccountState) -> Unit {
    override suspend fun invoke(state: AccountState) {
        with(fragment.binding) {
            toolbar.isVisible = !state.needShowToolbar
            avatarContainer.isVisible = state.needShowAvatar
            // avatarOverlay is nullable in the binding, so its visibility is set only when the
            // binding has that view.
            avatarOverlay?.isVisible = state.needShowAvatar
            with(accountActionView) {
                // One action view serves both cases: signed-in users see sign out, everyone else
                // sees reset activation.
                name.text = if (state.isUserSignedIn) {
                    fragment.getString(R.string.sign_out)
                } else {
                    fragment.getString(R.string.reset_activation)
                }
            }
            deleteAccountBlock.isVisible = state.isDeleteAccountAvailable
            btnTakePhoto.isVisible = state.isUserSignedIn
            passwordBlock.isVisible = state.isUserSignedIn && state.isChangePasswordEnabled
            autodeliveryBlock.isVisible = !state.isSingleTitleMode
            offlineBlock.isVisible = state.isServiceReachable
            // The checkbox is checked when the user has not opted out, the inverse of
            // isServiceOptOut.
            offlineSettingView.checkBox.isChecked = !state.isServiceOptOut
        }

        val needSubscription: Boolean = state.needShowSubscription
        with(fragment.binding) {
            subcriptionContainer.isVisible = needSubscription
            subcriptionContainerHolder.isVisible = needSubscription
        }

        state.service?.let {
            // The picker is created at most once per fragment and only after a service is
            // available; later states with a different service do not replace it.
            if (fragment.resultHandler == null) {
                fragment.resultHandler = AvatarPhotoPicker(
                    fragment,
                    fragment.userProfileRepository,
                    it,
                    fragment.requireContext()
                )
            }
        }

        val userAvatarUrl: String? = state.userAvatarUrl
        // When the URL is null or blank nothing is loaded, so whatever the avatar image already
        // shows stays in place.
        if (userAvatarUrl.isNotNullOrBlank()) {
            Glide.with(fragment.requireContext())
                .load(userAvatarUrl)
                .circleCrop()
                .into(fragment.binding.avatarImage)
        }

        if (state.needShowSubscription) {
            with(fragment.binding) {
                // Keeps the first child and drops every row added by an earlier invocation, so the
                // rows below are rebuilt rather than duplicated.
                subcriptionContainer.removeViews(1, subcriptionContainer.childCount - 1)
                state.service?.let { service ->
                    val status = state.subscriptionStatus
                    if (status != null) {
                        // Only registered users get a click listener on the subscription
                        // container.
                        if (service.isRegisteredUser) {
                            subcriptionContainer.setOnClickListener(
                                ServiceUrlClickListener(
                                    status,
                                    service,
                                    fragment
                                )
                            )
                        }
                        fragment.addDetailRow(
                            subcriptionContainer,
                            status.planName,
                            fragment.getString(R.string.name)
                        )
                        // The expiry row appears only when a date exists and the subscription is
                        // not cancelled; a cancelled plan with a date shows no expiry.
                        status.expiryDate?.takeIf { !status.cancelled }?.let { expiryDate ->
                            fragment.addDetailRow(
                                subcriptionContainer,
                                SimpleDateFormat(
                                    fragment.getString(R.string.date_format_2),
                                    Locale.getDefault()
                                ).format(expiryDate),
                                fragment.getString(R.string.expiration_date)
                            )
                        }
                        // When credit is valid the grace period day count is shown as remaining
                        // credits, e.g. gracePeriodDays 7 gives the text 7.
                        if (state.isCreditValid) {
                            fragment.addDetailRow(
                                subcriptionContainer,
                                status.gracePeriodDays.toString(),
                                fragment.getString(R.string.remaining_credits)
                            )
                        }
                        val products = state.userBundleProducts
                        val account = state.subscriptionStatus
                        // account is read again from the state, so it is the status already
                        // checked above; products show only when the list is non-empty, otherwise
                        // the whole products holder is hidden.
                        if (products.isNotEmpty() && account != null) {
                            productsContainerHolder.isVisible = true
                            val productList = fragment.subscriptionMapper.map(products, account)
                            // The guard skips clearing when the container is empty; otherwise the
                            // first child is kept and older product lines are removed.
                            if (productsContainer.childCount > 0) {
                                productsContainer.removeViews(1, productsContainer.childCount - 1)
                            }
                            productList.forEach { product ->
                                val inflater: View =
                                    LayoutInflater.from(fragment.context)
                                        .inflate(R.layout.account_product_line, null, false)
                                // Each product gets a freshly inflated line; optional containers
                                // are shown only for fields that are non-null, so absent fields
                                // keep the layout's default visibility.
                                val binding1 = ProductLineBinding.bind(inflater)
                                with(binding1) {
                                    productName.text = product.productName
                                    product.balance?.let {
                                        llBalanceContainer.isVisible = true
                                        tvBalanceDescription.text = it
                                    }
                                    // Renewal date takes precedence: the expiration block is
                                    // filled only when renewalDate is null, because let on a
                                    // non-null value returns Unit and the elvis branch is skipped.
                                    product.renewalDate?.let {
                                        llRenewContainer.isVisible = true
                                        tvRenewDescription.text = it
                                    }
                                        ?: product.endDate?.let {
                                            llExpirationContainer.isVisible = true
                                            tvExpirationDescription.text = it
                                        }
                                    product.period?.let {
                                        llPlanContainer.isVisible = true
                                        tvPlanDescription.text = it
                                    }
                                    tvBackIssueDescription.text =
                                        product.backArchive
                                    // Tapping a product line hands that product and the fragment
                                    // to ProductCancelClickListener.
                                    root.setOnClickListener(ProductCancelClickListener(fragment, product))
                                }
                                productsContainer.addView(inflater)
                            }
                        } else {
                            productsContainerHolder.isVisible = false
                        }
                    } else if (!service.enabled) {
                        if (service.isDeviceAccount) {
                            // Device accounts get an error row, and the view returned by
                            // addDetailRow takes a MultiClickListener.
                            fragment.addDetailRow(
                                subcriptionContainer,
                                fragment.getString(R.string.error_access_account),
                                fragment.getString(R.string.error_please_reset_activation)
                            )
                                .setOnClickListener(MultiClickListener(fragment, 0))
                        } else {
                            // Other accounts show the user name, or an empty value when it is
                            // null.
                            fragment.addDetailRow(
                                subcriptionContainer,
                                service.userName.orEmpty(),
                                fragment.getString(R.string.account_name)
                            )
                                .setOnClickListener(StateClickListener(fragment, state, 0))
                        }
                    } else {
                        // attachToRoot is true, so the progress layout goes straight into the
                        // subscription container.
                        LayoutInflater.from(fragment.context)
                            .inflate(R.layout.simple_progress, subcriptionContainer, true)
                    }
                }
                // Called whether or not a service exists, so state.service may be null here.
                fragment.addServiceRow(state.service)
            }
        }

        val socialProviders = state.socialSignInProviders
        with(fragment.binding) {
            if (socialProviders.isNotEmpty()) {
                socialAccountsContainer.isVisible = true
                socialAccountsHeader.isVisible = true
                // Every provider row is removed, unlike the other containers, which keep their
                // first child.
                socialAccountsContainer.removeAllViews()

                for (provider in socialProviders) {
                    // A provider with no entry in linkedSocialProfiles yields a null linked
                    // account, so its description is hidden and its listener receives null.
                    val linkedAccount = state.linkedSocialProfiles[provider.id]
                    val socialProviderValue = linkedAccount?.displayName
                    val binding1 =
                        SocialAccountItemBinding.inflate(LayoutInflater.from(fragment.context))
                    with(binding1) {
                        title.setText(provider.title)
                        descriptionText.setText(socialProviderValue)
                        descriptionText.isVisible = socialProviderValue.isNotNullOrBlank()
                        with(iconButton) {
                            isVisible = true
                            // The icon button is shown but disabled; taps are handled by the row's
                            // own click listener.
                            isEnabled = false
                            setImageResource(provider.iconResId)
                            setColor(ContextCompat.getColor(context, provider.labelResId))
                            setBorderColor(ContextCompat.getColor(iconButton.context, provider.backgroundColorResId))
                        }
                        val horizontalPadding = fragment.resources.getDimensionPixelOffset(
                            R.dimen.settings_block_horizontal_padding
                        )
                        // The existing bottom padding is reused for top and bottom, while both
                        // sides take the settings block padding.
                        val verticalPadding = root.paddingBottom
                        root.setPadding(
                            horizontalPadding,
                            verticalPadding,
                            horizontalPadding,
                            verticalPadding
                        )
                        fragment.binding.socialAccountsContainer.addView(binding1.root)
                        // The listener receives the provider together with its linked account,
                        // which is null when nothing is linked.
                        binding1.root.setOnClickListener(
                            ProviderClickListener(fragment, provider, linkedAccount)
                        )
                    }
                }
            } else {
                socialAccountsContainer.isVisible = false
                socialAccountsHeader.isVisible = false
            }
        }

        if (state.userInfo != null) {
            with(fragment.binding) {
                // As with the subscription container, the first child survives and earlier
                // property rows are removed before the rows are added again.
                propertiesContainer.removeViews(1, propertiesContainer.childCount - 1)
                if (state.needShowSubscription) {
                    // Runs after the clear and before the name row is added.
                    fragment.addServiceRow(state.service)
                }
                // The name row is skipped when displayName is blank; nickname, email and the edit
                // action are always added, in that order.
                if (state.userInfo.displayName.isNotNullOrBlank()) {
                    with(
                        SettingsPropertyView(fragment.requireContext())
                    ) {
                        name.text = fragment.getString(R.string.name)
                        value.text = state.userInfo.displayName
                        // The first row shows no divider unless the parent fragment has saving enabled
                        divider.isVisible = propertiesContainer.childCount != 1 ||
                            fragment.parentFragment
                                .let { it as? AccountDetailsFragment.Listener }
                                ?.isSaveEnabled() ?: false
                        // Added only after its divider is decided, because that check counts the
                        // children already present; e.g. with only the kept first child,
                        // childCount is 1, and a parent that is not a Listener then hides the
                        // divider.
                        propertiesContainer.addView(this)
                    }
                }
                with(
                    SettingsPropertyView(fragment.requireContext())
                ) {
                    name.text = fragment.getString(R.string.nickname)
                    value.text = state.userInfo.nickname
                    propertiesContainer.addView(this)
                }
                with(
                    SettingsPropertyView(fragment.requireContext())
                ) {
                    name.text = fragment.getString(R.string.email_address)
                    value.text = state.userInfo.email
                    propertiesContainer.addView(this)
                }
                with(SettingsActionView(fragment.requireContext())) {
                    name.text = fragment.getString(R.string.settings_profile_edit)
                    // The edit action passes the whole state to its listener.
                    setOnClickListener(EditPersonalInfoClickListener(state, fragment))
                    propertiesContainer.addView(this)
                }
                // The edit profile view gets its own listener, built from the state and the
                // fragment.
                editProfileView.setOnClickListener(ServiceClickListener(state, fragment, 0))
                // Header and block share one flag, so they show and hide together.
                emailConsentHeader.isVisible = state.isEmailBlockVisible
                emailConsentBlock.isVisible = state.isEmailBlockVisible
                newsDigestSwitch.isVisible = state.isNewsDigestVisible
                newsDigestSwitch.description.apply {
                    text = fragment.getString(R.string.news_digest_description)
                    isVisible = true
                }
                offersAndPromotionsSwitch.isVisible = state.isOffersAndPromotionsVisible
                offersAndPromotionsSwitch.description.apply {
                    // The app name is put into the description's format placeholder.
                    text = String.format(
                        fragment.getString(R.string.offers_and_promotions_description),
                        fragment.getString(R.string.app_name)
                    )
                    isVisible = true
                }
                with(newsDigestSwitch.checkBox) {
                    isFocusable = true
                    isClickable = true
                    // The listener is detached before isChecked is set, so applying the state does
                    // not fire it as if the user toggled it, and is then attached again.
                    setOnCheckedChangeListener(null)
                    isChecked = state.userInfo.newsDigest
                    setOnCheckedChangeListener(ToggleCheckListener(fragment))
                }
                with(  offersAndPromotionsSwitch.checkBox) {
                    isFocusable = true
                    isClickable = true
                    setOnCheckedChangeListener(null)
                    // casl drives the offers switch, which uses SwitchCheckListener rather than
                    // the news digest's ToggleCheckListener.
                    isChecked = state.userInfo.casl
                    setOnCheckedChangeListener(
                        SwitchCheckListener(
                            fragment
                        )
                    )
                }
            }
        } else {
            // Without user info the property list is not rebuilt; only addServiceRow runs.
            fragment.addServiceRow(state.service)
        }
    }
}
