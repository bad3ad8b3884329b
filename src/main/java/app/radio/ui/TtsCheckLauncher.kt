/*
 * Ignores its Boolean and starts the platform text-to-speech data check for result code 10002,
 * logging any failure to launch it.
 */
package app.radio.ui

import android.content.Intent
import android.speech.tts.TextToSpeech
import logging.Logger

class TtsCheckLauncher(
    private val fragment: RadioFragment
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        try {
            fragment.startActivityForResult(Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 10002)
        } catch (t: Throwable) {
            Logger.error(t)
        }
    }
}
