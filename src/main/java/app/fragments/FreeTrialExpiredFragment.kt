/*
 * Builds a full-screen onboarding layout for the free trial, in two variants chosen by the
 * IS_FREE_TRIAL_EXPIRED argument. The expired variant shows a subscribe button plus a secondary
 * button. The active variant shows a continue button and replaces the title and caption with
 * complimentary-access texts that carry DAYS_LEFT_ON_FREE_TRIAL. On attach, the same flag decides
 * whether storage is told the trial has expired or is active, and a back press finishes the
 * fragment.
 */
package app.fragments

import account.BackClickListener
import account.ClickActionListener
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.di4.AppContainer
import app.ui.OnboardingLayoutBuilder
import app.viewer.BaseFragment2
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import androidx.core.content.ContextCompat

class FreeTrialExpiredFragment(args: Bundle) : BaseFragment2(args) {
    var listener: FreeTrialListener? = null

    /**
     * Read from args on every access, and a missing key counts as expired because the default is
     * true.
     */
    val isFreeTrialExpired: Boolean
        get() = args.getBoolean("IS_FREE_TRIAL_EXPIRED", true)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val c = requireContext()

        val buttonText: Int
        var builder = OnboardingLayoutBuilder(c)
        // The expired variant labels the main button for subscribing, and the active variant
        // labels it continue.
        if (isFreeTrialExpired)
            buttonText = com.evsanor.zubeteandroid.R.
                string.pressreader_7day_trial_2018_list_subscribe
        else
            buttonText = com.evsanor.zubeteandroid.R.string.onboarding_continue

        // Sizes are dp values multiplied by DeviceUtils.density and truncated by toInt, so 20 dp
        // at density 2.75 gives 55 px.
        builder.addImage(R.drawable.free_trial_present, (20 * DeviceUtils.density).toInt())
        builder.addTitle(R.string.free_trial_expired_title, 0, (12 * DeviceUtils.density).toInt())
        var margin = (50 * DeviceUtils.density).toInt()
        builder.addText(R.string.free_trial_expired_caption, 0, (24 * DeviceUtils.density).toInt(),
            leftPadding = margin, rightPadding = margin)
        builder.addButton(buttonText, 0, (2 * DeviceUtils.density).toInt(), ClickActionListener(
            this, 1
        ), R.id.btn_yes, 48)
        // Only the expired variant gets the secondary button, wired to BackClickListener.
        if (isFreeTrialExpired)
            builder.addSecondaryButton(BackClickListener(
                this, 1
            ), R.id.btn_no)
        val viewGroup = builder.layout
        viewGroup.gravity = Gravity.CENTER_VERTICAL
        viewGroup.background = ColorDrawable(ContextCompat.getColor(c, R.color.colorSecondary))
        // These lookups need views with the ids free_trial_title and free_trial_caption in the
        // built layout; if a lookup finds nothing, setting text on the null result throws. A
        // missing DAYS_LEFT_ON_FREE_TRIAL key formats as 0.
        if (!isFreeTrialExpired) {
            (viewGroup.findViewById<TextView>(R.id.free_trial_title)).text =
                c.resources.getString(R.string.free_trial_complimentary_access_title, args
                    .getLong("DAYS_LEFT_ON_FREE_TRIAL", 0L))
            (viewGroup.findViewById<TextView>(R.id.free_trial_caption)).text =
                c.resources.getString(R.string.free_trial_complimentary_access_caption, args
                    .getLong("DAYS_LEFT_ON_FREE_TRIAL", 0L))
        }
        // Sets parameters so the layout fills its parent when it is placed in a FrameLayout.
        viewGroup.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        return viewGroup
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Storage is notified only when activity is non-null, and the call chosen follows the same
        // flag as the layout.
        if (isFreeTrialExpired) {
            val activity = activity
            if (activity != null) {
                val storage = AppContainer.peekInstance().storage
                storage.onFreeTrialExpired(activity)
            }
        } else {
            val activity = activity
            if (activity != null) {
                val storage = AppContainer.peekInstance().storage
                storage.onFreeTrialActive(activity)
            }
        }
    }

    /**
     * Returning true marks the back press as consumed once finish() has run.
     */
    override fun handleBack(): Boolean {
        finish()
        return true
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Outcomes a host can handle through listener: skip, subscribe or dismiss.
     */
    interface FreeTrialListener {
        fun onSkip()

        fun onSubscribe()

        fun onDismiss()
    }
}
