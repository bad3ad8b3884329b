/*
 * Shows a RequestUserInfoView in a dialog. The view gets the profile repository fetched in
 * onAttach, and the dialog is dismissed with the keyboard hidden when the view closes or finishes.
 * Activity results are passed on to the view's result handler while the view exists.
 */
package app.registration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.inject.ProfileRepository
import inject.AccountsComponent
import app.util.KeyboardUtils
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.zubeteandroid.R

class UserInfoDialogFragment : androidx.fragment.app.DialogFragment() {

    companion object {

    }

    /**
     * Set in onAttach, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var userProfileRepository: ProfileRepository

    var userInfoView: RequestUserInfoView? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive after onDestroyView reach no handler, because the view is then null.
        userInfoView?.resultHandler?.onActivityResult(requestCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = AccountsComponent.get()
        userProfileRepository = component.profileRepository.get()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val userInfoView = RequestUserInfoView(requireActivity(), null)
        userInfoView.id = R.id.root_view
        userInfoView.listener = object : BaseUserInfoView.Listener {
            override fun close() {
                KeyboardUtils.hideKeyboard(view)
                dismiss()
            }

            override fun onDone() {
                KeyboardUtils.hideKeyboard(view)
                dismiss()
            }
        }
        userInfoView.setProfileRepository(userProfileRepository)
        this.userInfoView = userInfoView
        return userInfoView
    }

    override fun onDestroyView() {
        // Releasing the view here keeps the fragment from holding it after its view is destroyed.
        userInfoView = null
        super.onDestroyView()
    }
}
