/*
 * Full-screen fragment that asks the user to allow push notifications. It injects its permission
 * helper and configuration on attach, then builds its view with OnboardingLayoutBuilder from an
 * image, title, description, allow button and skip link. Once the view exists, it records the
 * request in user preferences. Allow asks for POST_NOTIFICATIONS only when it is not yet granted;
 * skip, an already granted permission and any permission result close the fragment through
 * dismiss.
 */
package authorization

import android.Manifest
import app.di4.AppContainer
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import notifications.NotificationPermission
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import injection.AuthorizationComponent
import device.DeviceUtils
import app.ui.OnboardingLayoutBuilder
import app.viewer.BaseFragment
import javax.inject.Inject

internal class PushNotificationsDialog : BaseFragment() {
    @Inject
    lateinit var pushSettings: NotificationPermission

    @Inject
    lateinit var appConfiguration: AppConfiguration

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens here, before onCreateView reads appConfiguration; without it the
        // lateinit fields would throw on first use.
        AuthorizationComponent.get().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Title and description color follow branding: on-secondary when secondary colors are in
        // use, otherwise on-primary.
        val primaryTextColor = if (appConfiguration.branding.useSecondaryColors) {
            ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.colorOnPrimary)
        }

        return with(OnboardingLayoutBuilder(requireContext())) {
            addImage(
                drawable = R.drawable.background_push_notifications_request
            )
            // Margins are 16 dp converted to pixels and truncated, e.g. 48 at density 3.0.
            addTitle(
                title = R.string.push_notifications_request_title,
                verticalMargin = (16 * DeviceUtils.density).toInt(),
                titleColor = primaryTextColor
            )
            addDescription(
                description = R.string.push_notifications_request_description,
                verticalMargin = (16 * DeviceUtils.density).toInt(),
                textColor = primaryTextColor
            )
            // Both clickable views get ids generated at runtime that do not clash with resource
            // ids.
            addButton(
                title = R.string.push_notifications_request_allow,
                marginTop = (16 * DeviceUtils.density).toInt(),
                action = ActionClickListener(),
                viewId = ViewCompat.generateViewId()
            )
            addSkip(ContentClickListener(), viewId = ViewCompat.generateViewId())
            layout.apply {
                background = ContextCompat.getDrawable(context, R.drawable.banner_bg)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Closes the fragment whatever the grant result, so a refusal also ends the request.
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears show_notifications_request as soon as the view is created, before the user picks
        // an option; commit writes it synchronously.
        AppContainer.peekInstance().userPreferences.preferences
            .edit()
            .putBoolean("show_notifications_request", false)
            .commit()
    }

    private inner class ContentClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            dismiss()
        }
    }

    private inner class ActionClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // When permission is already granted there is nothing to ask, so the dialog closes.
            if (!pushSettings.hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                // A detached dialog has no activity to ask from, so nothing is requested then.
                activity?.let { pushSettings.requestPostNotifications(it) }
            } else {
                dismiss()
            }
        }
    }

    companion object
}
