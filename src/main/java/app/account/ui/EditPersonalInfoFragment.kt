/*
 * Shows a dialog for editing personal info. onAttach takes the profile repository and view-model
 * factory from AccountsComponent and clears the profile-update-required preference. onCreateView
 * builds an EditPersonalInfoView from the "user_info" argument, sets its listener and service, and
 * binds it to the repository. Finishing reports "account_update_key" to routerFragment before
 * dismissing, while closing only dismisses.
 */
package app.account.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.viewer.BaseFragment
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.settings.view.EditPersonalInfoView
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer
import inject.AccountsComponent
import app.inject.ProfileRepository
import app.util.KeyboardUtils

class EditPersonalInfoFragment : BaseFragment() {

    /**
     * Assigned in onAttach, so reading it before the fragment is attached throws.
     */
    lateinit var userProfileRepository: ProfileRepository
    lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object {}

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val component = AccountsComponent.get()
        userProfileRepository = component.userProfileRepositoryProvider.get()
        viewModelFactory = component.viewModelFactoryProvider.get()
        val container = AppContainer.peekInstance()
        container.getUserPreferences().setProfileUpdateRequired(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val baseUserInfoView = EditPersonalInfoView(requireActivity(), arguments?.getParcelable<UserInfo>("user_info"))
        baseUserInfoView.id = R.id.root_view


        baseUserInfoView.setListener(object : BaseUserInfoView.Listener {
            override fun onDone() {
                KeyboardUtils.hideKeyboard(view)
                // Only a finished edit posts the result, so the receiver can tell an update from a
                // plain close. Nothing is sent when routerFragment is null.
                routerFragment?.setFragmentResult(
                    "account_update_key",
                    bundleOf(
                        "account_update_value" to true
                    )
                )
                dismiss()
            }

            override fun close() {
                KeyboardUtils.hideKeyboard(view)
                dismiss()
            }
        })
        // Yields -1 both when arguments are absent and when the key is missing.
        baseUserInfoView.setService(arguments?.getLong("preferred_service", -1) ?: -1)
        baseUserInfoView.bind(userProfileRepository)

        return baseUserInfoView
    }
}
