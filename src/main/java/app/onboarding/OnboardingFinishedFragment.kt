package app.onboarding

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.OnboardingLayoutBuilder
import app.viewer.BaseFragment2
import com.evsanor.zubeteandroid.R
import device.DeviceUtils

/**
 * The banner telling the user that onboarding is finished; "screen_name" in its arguments names
 * the screen it is shown on. Tablets show it as a dialog, phones as a pushed fragment.
 */
class OnboardingFinishedFragment(args: Bundle?) : BaseFragment2(args) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val builder = OnboardingLayoutBuilder(requireContext())
        val margins = DeviceUtils.density
        builder.addTitle(R.string.onboarding_finished_title, 0, (12 * margins).toInt())
        builder.addText(R.string.onboarding_finished_text, 0, (18 * margins).toInt())
        builder.addButton(R.string.onboarding_continue, 0, (2 * margins).toInt(), View.OnClickListener {
            // Shown with show() it is a dialog; pushed through the router it is popped.
            if (showsDialog) dismiss() else finish()
        })
        val view = builder.layout
        view.gravity = Gravity.CENTER_VERTICAL
        return view
    }
}
