/*
 * Ignores its Boolean and shows the fragment's dialog about a missing text-to-speech language. The
 * dialog offers three actions: request an install with code 10000, run the fifth reader action, or
 * tell the media controller to force English.
 */
package app.radio.ui

import com.evsanor.zubeteandroid.R

class TtsMissingPrompt(
    private val fragment: RadioFragment
) : (Boolean) -> Unit {

    override fun invoke(confirmed: Boolean) {
        fragment.showErrorDialog(
            fragment.getString(R.string.tts_language_not_installed),
            fragment.getString(R.string.btn_download),
            fragment.getString(R.string.tts_use_english),
            Runnable { fragment.requestTtsInstall(10000) },
            Runnable { fragment.handleAction(ReaderAction.FifthAction.instance) },
            Runnable {
                // If no media controller is connected, nothing is sent.
                fragment.viewModel.serviceConnection.mediaController
                    ?.sendCommand("COMMAND_TTS_FORCE_ENGLISH", null, null)
            }
        )
    }
}
