/*
 * Builds a full-screen onboarding banner in code, made of an image, a title, text, a choose button
 * and a secondary dismiss button, and finishes itself with a result code. The MODE_KEY argument
 * sets the mode: upgrade mode changes the title and skips recording that the intro was shown. Back
 * presses and the dismiss listener both end in dismiss(RESULT_CANCELED). A RESULT_OK from a child
 * fragment hides the view and ends in dismiss(RESULT_OK).
 */
package app.onboarding2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.di4.AppContainer
import app.flow.ToolbarClickListener
import app.ui.OnboardingLayoutBuilder
import app.viewer.BackHandler
import app.viewer.BaseFragment2
import com.evsanor.zubeteandroid.R
import device.DeviceUtils

class OnboardingFragment(args: Bundle?) : BaseFragment2(args), BackHandler {

    @JvmField
    var _callback: Callback? = null

    /**
     * Only RESULT_OK is acted on; any other code returns false and leaves the result unhandled
     * here.
     */
    override fun onFragmentResult(fragment: BaseFragment2, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            val view = view

            if (view != null) {
                // Alpha goes to 0 before finishing so the banner isn't seen while the fragment is
                // removed.
                view.alpha = 0f
            }

            return dismiss(Activity.RESULT_OK)
        }

        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()

        val builder = OnboardingLayoutBuilder(context)
        // A missing MODE_KEY defaults to MODE_INTRO, so only the exact string MODE_UPGRADE selects
        // update mode.
        val isUpdate = args.getString("MODE_KEY", "MODE_INTRO") == "MODE_UPGRADE"
        // The title is typed Any because update mode passes a string resource id while intro mode
        // passes an already resolved string, so addTitle receives either form.
        val title: Any = if (isUpdate) {
            R.string.onboarding_open_banner_title
        }
        else {
            context.resources.getString(R.string.onboarding_intro_title)
        }
        // The app name fills the format placeholder in the intro text.
        val description = String.format(context.resources.getString(R.string.onboarding_intro_text),
                context.resources.getString(R.string.app_name))
        val color = ContextCompat.getColor(context, R.color.colorOnSecondary)
        // Density converts dp to pixels: at density 3.0 the 20dp image margin becomes 60px, and
        // toInt truncates any fraction.
        val margins = DeviceUtils.density
        builder.addImage(R.drawable.onboarding_intro_image, (20 * margins).toInt(), color)
        builder.addTitle(title, 0, (12 * margins).toInt(), textColor = color)
        builder.addText(description, 0, (18 * margins).toInt(), color)
        builder.addButton(R.string.onboarding_intro_choose, 0, (2 * margins).toInt(),
                ToolbarClickListener(this, 2), R.id.btn_onboarding_intro_choose)
        builder.addSecondaryButton(OnboardingDismissListener(this), R.id.btn_maybe_later)
        val view = builder.layout
        view.gravity = Gravity.CENTER_VERTICAL
        val activity = activity
        view.background = ContextCompat.getDrawable(context, R.drawable.banner_bg)

        // The shown flag is stored only in intro mode and only while attached to an activity, so
        // an upgrade banner never counts as having shown the intro.
        if (!isUpdate && activity != null) {
            AppContainer.peekInstance().storage.onIntroShown(activity)
        }

        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return view
    }

    /**
     * Always consumes the back press, returning true whatever dismiss returns.
     */
    override fun handleBack(): Boolean {
        dismiss(Activity.RESULT_CANCELED)

        return true
    }

    /**
     * Returns finishWithTargetController's result for the given code.
     */
    fun dismiss(resultCode: Int): Boolean {
        val result = finishWithTargetController(resultCode)
        when (resultCode) {
            Activity.RESULT_OK -> {}
            Activity.RESULT_CANCELED -> activityAsBase
        }

        return result
    }

    interface Callback {
        fun onDone()
    }

    companion object {

        const val NONE = 0
    }
}
