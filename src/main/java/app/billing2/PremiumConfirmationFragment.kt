/*
 * Shows a confirmation dialog after a premium purchase, with the layout chosen by a payment type
 * argument. onBindingCreated copies the arguments into the NewspaperState view model, then sets
 * the image, title, subtitle and warning for the generic, issue-subscription or single-issue case.
 * The two subscription-to-issue cases also load the issue cover. The action button only dismisses
 * the dialog, while the not-now button starts the issue download through DialogLauncher and then
 * dismisses. onCreate must assign viewModelProvider before viewModel is first read.
 */
package app.billing2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.account.PublicationPeriod
import app.books.flow.DialogLauncher
import app.di4.AppComponentImpl
import device.DeviceUtils
import app.ext.getIntEnum
import app.imageloader.ImageLoaderManager
import app.imageloader.IssueThumbnailParams
import app.di.BreakpointResolver
import app.newspaper.ui.IdleTimeoutActivity
import app.di4.ComponentHolder
import app.ui.binding.PremiumConfirmationBinding
import app.viewer.BaseDialogBindingFragment
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.zubeteandroid.R

class PremiumConfirmationFragment : BaseDialogBindingFragment<PremiumConfirmationBinding>() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which
     * happens if onCreate finds no component.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Created lazily on first access, with viewModelProvider as its factory.
     */
    internal val viewModel by viewModels<NewspaperState> { viewModelProvider }

    override fun bindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> PremiumConfirmationBinding =
        PremiumConfirmationBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentHolder.component
        // The null check is made on ComponentHolder, but the factory is taken from
        // AppComponentHolder.
        if (component != null) {
            viewModelProvider = app.di4.AppComponentHolder.Instance.component().sessionProvider.get()
        }
    }

    override fun onBindingCreated(binding: PremiumConfirmationBinding) {
        val args = arguments

        // With no arguments, info and schedule are null, loadingEnabled is true and retryEnabled
        // is false.
        val newspaperInfo = args?.getParcelable<NewspaperInfo>("NEWSPAPER_INFO")
        val readerSettings: PublicationPeriod? =
            args?.getIntEnum<PublicationPeriod>("ISSUE_SCHEDULE_KEY")
        val loadingEnabled = args?.getBoolean(SKIP_DOWNLOAD, true) ?: true
        val retryEnabled = args?.getBoolean(SHOW_CANCELATION_WARNING, false) ?: false

        viewModel.newspaperInfo = newspaperInfo
        viewModel.readerSettings = readerSettings
        viewModel.loadingEnabled = loadingEnabled
        viewModel.retryEnabled = retryEnabled

        // When arguments are null or the type is unknown, no branch matches and only the shared
        // button setup below runs.
        when (args?.getInt(PAYMENT_TYPE, PaymentType.GENERIC)) {
            PaymentType.GENERIC -> {
                binding.apply {
                    ivOrder.apply {
                        setImageResource(R.drawable.premium_confirmation_logo)
                        setColorFilter(
                            ContextCompat.getColor(requireContext(), R.color.premium_confirmation_logo_color_filter),
                        )
                        // The logo size in dp is converted to pixels, so a density of 2.0 gives
                        // 252 by 298 px.
                        layoutParams.width = (126 * DeviceUtils.density).toInt()
                        layoutParams.height = (149 * DeviceUtils.density).toInt()
                    }
                    tvTitle.setText(R.string.premium_confirmation_premium)
                    tvSubtitle.setText(R.string.premium_confirmation_premium_subtitle)
                    if (viewModel.retryEnabled) {
                        tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
                    }
                }
            }

            PaymentType.ISSUE_SUBSCRIPTION -> {
                // loadCover does nothing unless hasValidInfo is true, and then the image keeps its
                // layout default.
                loadCover()
                binding.apply {
                    tvTitle.setText(R.string.premium_confirmation_issue_subscription)
                    // The subtitle is set only when a schedule argument was passed.
                    viewModel.readerSettings?.let {
                        tvSubtitle.text = getString(
                            R.string.premium_confirmation_subscribing_subtitle_format,
                            it.toString(requireContext()),
                        )
                    }
                    if (viewModel.retryEnabled) {
                        tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
                    }
                }
            }

            // A single issue keeps the layout's subtitle and never shows the cancellation warning.
            PaymentType.SINGLE_ISSUE -> {
                loadCover()
                binding.apply {
                    tvTitle.setText(R.string.premium_confirmation_single_issue)
                }
            }
        }

        binding.apply {
            // Without valid info the button reads continue and not-now is hidden but keeps its
            // space; with valid info the button reads open and not-now is visible.
            val showDownload = viewModel.hasValidInfo().not()
            val actionTextId =
                if (showDownload) R.string.premium_confirmation_continue else R.string.menu_issue_open
            btnAction.setText(actionTextId)
            tvNotNowButton.isInvisible = showDownload
            btnAction.setOnClickListener(OptionClickListener())
            tvNotNowButton.setOnClickListener(ConfirmClickListener())
        }
    }

    private fun loadCover() {
        if (viewModel.hasValidInfo()) {
            val sourceNewspaperInfo = viewModel.newspaperInfo
            // A fresh NewspaperInfo is built from only the stored title and date.
            val newspaperInfo =
                NewspaperInfo.create(sourceNewspaperInfo?.title, sourceNewspaperInfo?.date)
            binding.apply {
                IssueThumbnailParams(newspaperInfo).apply {
                    // The cover width of 164 dp becomes 328 px at density 2, and that value is
                    // then snapped to a size step.
                    priority = BreakpointResolver.snapToSizeStep((COVER_WIDTH * DeviceUtils.density).toInt())
                    fitMode = ImageLoaderManager.FitMode.None
                    enabled = false
                }.createRequest(cvImageContainer).into(object : CustomTarget<Bitmap>() {
                    // Clearing the request leaves the current image on screen.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // do nothing
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        // MATRIX draws the bitmap with the image matrix instead of fitting it to
                        // the view.
                        ivOrder.scaleType = ImageView.ScaleType.MATRIX
                        ivOrder.setImageBitmap(resource)
                        // elevation is truncated to whole pixels
                        cvImageContainer.cardElevation = (COVER_ELEVATION * DeviceUtils.density).toInt().toFloat()
                        // The maximum elevation uses the same truncated value, so 20 dp at density
                        // 2.625 gives 52.5 and is stored as 52.
                        cvImageContainer.maxCardElevation = (COVER_ELEVATION * DeviceUtils.density).toInt().toFloat()
                    }
                })
            }
        }
    }

    internal fun startDownload(activity: IdleTimeoutActivity?, loadingEnabled: Boolean) {
        // Without stored info nothing is launched and downloadStarted stays false.
        val newspaperInfo = viewModel.newspaperInfo ?: return
        val args = arguments
        // INCLUDE_SUPPLEMENTS defaults to false when the key or the arguments are missing.
        val includeSupplements = args?.getBoolean("INCLUDE_SUPPLEMENTS") ?: false
        viewModel.downloadStarted = true
        DialogLauncher.launch(activity, newspaperInfo, includeSupplements, loadingEnabled)
    }

    inner class OptionClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Both listeners act only when the host is an IdleTimeoutActivity; with any other host
            // a click leaves the dialog open.
            val activity = activity as? IdleTimeoutActivity
            if (activity != null) {
                dismissAllowingStateLoss()
            }
        }
    }

    inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val activity = activity as? IdleTimeoutActivity
            if (activity != null) {
                // The download starts before the dismiss and passes the loadingEnabled value read
                // from SKIP_DOWNLOAD.
                startDownload(activity, viewModel.loadingEnabled)
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        /**
         * Argument keys read in onBindingCreated.
         */
        const val PAYMENT_TYPE = "PremiumConfirmationFragmentType"
        const val SKIP_DOWNLOAD = "SKIP_DOWNLOAD"
        const val SHOW_CANCELATION_WARNING = "SHOW_CANCELATION_WARNING"

        /**
         * Sizes in dp, multiplied by DeviceUtils.density before use.
         */
        private const val COVER_WIDTH = 164
        private const val COVER_ELEVATION = 20
    }
}

/**
 * Values for the PAYMENT_TYPE argument; GENERIC is used when the key is absent.
 */
object PaymentType {
    const val GENERIC = 0
    const val ISSUE_SUBSCRIPTION = 1
    const val SINGLE_ISSUE = 2
}
