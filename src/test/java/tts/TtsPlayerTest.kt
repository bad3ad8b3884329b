/*
 * Drives TtsPlayer through Robolectric's TextToSpeech shadow, calling its init and utterance
 * listeners by hand. Speech starts only after a successful init and only while the player is not
 * paused. Each finished utterance moves on to the next sentence.
 */
package tts

import android.speech.tts.TextToSpeech
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TtsPlayerTest {
    /**
     * Two sentences are queued before the engine reports ready, so the init already has text to
     * speak.
     */
    private fun player() = TtsPlayer(RuntimeEnvironment.getApplication(), "en", 100, true, null).apply {
        sentences += listOf("The first sentence.", "The second one.")
    }

    @Test
    fun articleIsReadSentenceBySentenceOnceTheEngineIsReady() {
        val player = player()
        val shadow = shadowOf(player._textToSpeechObject)

        shadow.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("The first sentence.", shadow.lastSpokenText)

        // The done callback advances currentIndex from 0 to 1 and speaks the second sentence.
        shadow.utteranceProgressListener.onDone("u")
        assertEquals(1, player.currentIndex)
        assertEquals("The second one.", shadow.lastSpokenText)
    }

    @Test
    fun pausedPlayerSpeaksNothingUntilResumedAndAFailedEngineNeverSpeaks() {
        val player = player()
        val shadow = shadowOf(player._textToSpeechObject)
        player.pause()
        shadow.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertNull(shadow.lastSpokenText)
        // A finished utterance while paused does not advance, so the index stays 0. resume then
        // speaks the first sentence.
        shadow.utteranceProgressListener.onDone("u")
        assertEquals(0, player.currentIndex)
        player.resume()
        assertEquals("The first sentence.", shadow.lastSpokenText)

        val failed = player()
        val failedShadow = shadowOf(failed._textToSpeechObject)
        // After an ERROR init, even resume speaks nothing.
        failedShadow.onInitListener.onInit(TextToSpeech.ERROR)
        failed.resume()
        assertNull(failedShadow.lastSpokenText)
    }
}
