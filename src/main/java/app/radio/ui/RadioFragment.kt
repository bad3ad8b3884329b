/*
 * A fragment for the radio playback screen that builds its article preview, wires the playback
 * buttons and collects the view model's streams while its view exists. Its arguments, the button
 * listeners and the text-to-speech setup all report to the view model through handleAction and
 * dispatchViewAction. The view model's factory is injected in onAttach, so it has to be set before
 * anything reads viewModel. Text-to-speech setup moves from requestTtsInstall through the request
 * codes handled in onActivityResult, and ends either in a TtsInstalledCommand or an error dialog.
 */
package app.radio.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import util.ViewUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.radio.ui.RadioCommand.BindLifecycleCommand
import app.radio.ui.RadioCommand.InitializeCommand
import app.radio.ui.RadioCommand.OpenIssueCommand
import app.radio.ui.RadioCommand.TtsInstalledCommand
import featured.RadioComponent
import logging.Logger
import app.viewer.BaseBindingFragment
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import com.evsanor.zubeteandroid.R
import app.account.OrderHelper
import app.channels2.ChannelsClickHandler
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch

class RadioFragment : BaseBindingFragment<RadioFragmentBinding>() {

    override val bindingInflater
        get() = RadioFragmentBinding::inflate

    /**
     * Built lazily, on first access. The factory lambda reads the lateinit viewModelProvider, so
     * reading viewModel before onAttach has run the injection throws an
     * UninitializedPropertyAccessException.
     */
    val viewModel: RadioViewModel by lazy(LazyThreadSafetyMode.NONE, OwnerProvider(FragmentProvider(this))).let { owner ->
        createViewModelLazy(
            RadioViewModel::class,
            ViewModelStoreProvider(owner),
            CreationExtrasProvider(owner),
        ) { viewModelProvider }
    }
    /**
     * Cleared in onDestroy, and when it is null there is nothing to clear.
     */
    var releasable: OrderHelper? = null

    /**
     * Only assigned when activity is non-null, so if it was null here, reading this later throws.
     */
    lateinit var pagePreview: RadioPagePreview
    var articlePreviewImage: ImageView? = null

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    override fun setupViews(binding: RadioFragmentBinding) = with(binding) {
        val positionArg = args.getString(KEY_CID)
        val dateArg = args.getString(KEY_DATE)

        ViewUtils.setupRootView(root)

        // An issue is opened only when both the KEY_CID and KEY_DATE arguments are present, and a
        // missing one skips the command silently.
        if (positionArg != null && dateArg != null) {
            dispatchViewAction(OpenIssueCommand(positionArg, dateArg))
        }

        activity?.let {
            // Without a position argument the home feed preview is used, and any non-null value
            // gets the plain preview.
            pagePreview = when (positionArg) {
                null -> HomeFeedRadioPagePreview(it)
                else -> RadioPagePreview(it)
            }
            pagePreview.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            (articlePreviewSwitcher.parent as? ViewGroup)?.addView(pagePreview, 0)
        }

        articlePreviewImage = root.findViewById(R.id.article_preview_image)

        radioToolbar.visibility = View.VISIBLE
        // INVISIBLE hides the status but keeps its layout space, so the toolbar and controls do
        // not shift when it appears.
        playbackControlStatus.visibility = View.INVISIBLE

        // set button listeners
        binding.radioToolbarToc.setOnClickListener(ChannelsClickHandler(this@RadioFragment, 2))
        binding.radioToolbarClose.setOnClickListener(BackClickListener(this@RadioFragment))
        binding.playbackControlRewind.setOnClickListener(DismissActionClickListener(this@RadioFragment))
        binding.playbackControlSkip.setOnClickListener(ShareClickListener(this@RadioFragment))
        binding.playbackControlSpeed.setOnClickListener(SettingsClickListener(this@RadioFragment))
        binding.playbackControlPlay.setOnClickListener(PrimaryActionClickListener(this@RadioFragment))
        binding.playbackControlNext.setOnClickListener(SecondaryActionClickListener(this@RadioFragment))
        binding.playbackControlPrev.setOnClickListener(TertiaryActionClickListener(this@RadioFragment))

        binding.radioPlaybackProgress.setOnSeekBarChangeListener(SeekBarProgressListener(this@RadioFragment))

        binding.root.setOnTouchListener(TouchConsumeListener.instance)

        val effects = viewModel.effectFlowWrapper
        // Each collector runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed rather than the fragment.
        viewLifecycleOwner.lifecycleScope.launch { RadioViewStateCollector(viewLifecycleOwner, effects, this@RadioFragment).collectWhenResumed() }

        val events = viewModel.eventFlowWrapper
        viewLifecycleOwner.lifecycleScope.launch { RadioProgressCollector(viewLifecycleOwner, events, this@RadioFragment).collectWhenResumed() }

        val state = viewModel.stateFlowWrapper
        viewLifecycleOwner.lifecycleScope.launch { RadioViewStateCollector2(viewLifecycleOwner, state, this@RadioFragment).collect() }

        viewModel.mastheadSource.observe(viewLifecycleOwner,
            RadioFunctionObserver(TtsCheckLauncher(this@RadioFragment)),
        )

        viewModel.positionSource.observe(viewLifecycleOwner,
            RadioFunctionObserver(TtsMissingPrompt(this@RadioFragment))
        )

        // Sent last, after every collector and observer is registered, so none of them miss what
        // the view model emits in response.
        dispatchViewAction(BindLifecycleCommand(this@RadioFragment, args))
    }

    /**
     * Format time from seconds to m:ss
     */
    fun formatTime(totalSeconds: Int): String {
        // Integer division and remainder split the total. For example, 125 gives 2 and 5, rendered
        // "2:05". Minutes are not padded or capped, so 3725 becomes "62:05".
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return StringBuilder().apply {
            // A single-digit second count gets a leading zero, so 600 yields "10:00" rather than
            // "10:0".
            if (seconds < 10) {
                append(minutes)
                append(":0")
            } else {
                append(minutes)
                append(':')
            }
            append(seconds)
        }.toString()
    }

    fun requestTtsInstall(requestCode: Int) {
        val intent = Intent()
        intent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
        try {
            // FifthAction is sent before the installer is launched, and it is also sent when the
            // launch then fails.
            handleAction(ReaderAction.FifthAction.instance)
            startActivityForResult(intent, requestCode)
        }
        catch (e: ActivityNotFoundException) {
            Logger.tag("RadioFragment")
            Logger.log(e)
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.error_dialog_title)
                .setMessage(R.string.error_tts_not_supported)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.btn_cancel), DialogDismissListener(this))
                .show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection follows super.onAttach and comes before setupViews, which is where viewModel
        // is first read.
        RadioComponent.component.inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposables comes before InitializeCommand is dispatched to the view model.
        releasable?.clearDisposables()

        viewModel.dispatchViewAction(InitializeCommand)
    }

    fun showErrorDialog(
        title: String,
        errorText: String,
        cancelErrorText: String?,
        restartRunnable: Runnable,
        refreshRunnable: Runnable,
        cancelRunnable: Runnable?
    ) {
        // While isFinishing is true, no dialog is built and none of the runnables can run.
        if (isFinishing) {
            return
        }

        // The cancel button runs refreshRunnable, the button labelled errorText runs
        // restartRunnable, and the button labelled cancelErrorText runs cancelRunnable, which may
        // be null. With setCancelable(false), only one of these buttons can close the dialog.
        AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setCancelable(false)
            .setNegativeButton(getString(R.string.btn_cancel), PositiveRunnableClickListener(refreshRunnable))
            .setPositiveButton(errorText, NegativeRunnableClickListener(restartRunnable))
            .setNeutralButton(cancelErrorText, NeutralRunnableClickListener(cancelRunnable))
            .show()
    }


    /**
     * Forwards a playback action to the view model, which drives the media controller's transport controls.
     */
    fun handleAction(action: ReaderAction) = viewModel.handleAction(action)

    /**
     * Forwards a view action to the view model.
     */
    fun dispatchViewAction(viewAction: RadioCommand) = viewModel.dispatchViewAction(viewAction)


    companion object {
        const val KEY_CID = "issue_cid"
        const val KEY_DATE = "issue_date"
        // These request codes let onActivityResult tell apart the results of the activities
        // launched from this fragment.
        private const val TTS_INSTALLED = 10000
        private const val TTS_INSTALLED_START_TTS = 10001
        private const val TTS_INSTALLED_CHECK_TTS = 10002
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // This result is treated as success whatever its resultCode.
            TTS_INSTALLED -> {
                onTtsInstalled()
            }
            // Launches the engine's data check, whose result comes back as
            // TTS_INSTALLED_CHECK_TTS. Any failure is only logged, and the flow stops there.
            TTS_INSTALLED_START_TTS -> {
                try {
                    startActivityForResult(
                        Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                        TTS_INSTALLED_CHECK_TTS
                    )
                }
                catch (e: Throwable) {
                    Logger.log(e)
                }
            }
            TTS_INSTALLED_CHECK_TTS -> {
                // Only CHECK_VOICE_DATA_PASS counts as installed. On any other result, OK runs a
                // CommandRunnable and Cancel sends FifthAction again.
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    onTtsInstalled()
                } else {
                    showErrorDialog(
                        title = getString(R.string.tts_not_installed),
                        errorText = getString(R.string.btn_ok),
                        cancelErrorText = null,
                        restartRunnable = CommandRunnable(this),
                        refreshRunnable = Runnable { handleAction(ReaderAction.FifthAction.instance) },
                        cancelRunnable = null,
                    )
                }
            }
        }
        // Runs for every request code, including those not matched above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun onTtsInstalled() {
        // A new command instance is sent each time this is called.
        viewModel.dispatchViewAction(TtsInstalledCommand())
    }
}
