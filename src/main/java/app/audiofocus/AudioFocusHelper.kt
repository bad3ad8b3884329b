/*
 * Requests lasting focus (AUDIOFOCUS_GAIN) for media speech and reports whether the system granted
 * it. From Android 8.0 the built AudioFocusRequest is kept in request; earlier the listener is
 * kept in legacyListener. abandonFocus gives back whichever object requestFocus kept, so it must
 * run on the same instance after requestFocus; without a kept object it does nothing.
 */
package app.audiofocus

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Asks the system for audio focus for spoken playback and gives it back; the listener hears when
 * focus is lost or regained.
 */
class AudioFocusHelper {
    interface AudioFocusListener : AudioManager.OnAudioFocusChangeListener

    private var request: AudioFocusRequest? = null
    private var legacyListener: AudioFocusListener? = null

    fun requestFocus(context: Context, listener: AudioFocusListener): Boolean {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setOnAudioFocusChangeListener(listener)
                .build()
            // Kept because abandoning focus needs this very request; a second requestFocus
            // replaces it.
            request = focusRequest
            manager.requestAudioFocus(focusRequest)
        } else {
            legacyListener = listener
            @Suppress("DEPRECATION")
            manager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // Any result other than AUDIOFOCUS_REQUEST_GRANTED, a failed request included, gives
        // false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun abandonFocus(context: Context) {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val focusRequest = request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            manager.abandonAudioFocusRequest(focusRequest)
            // Cleared so that a second abandonFocus call does nothing.
            request = null
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val listener = legacyListener
            if (listener != null) {
                @Suppress("DEPRECATION")
                manager.abandonAudioFocus(listener)
                // Cleared so that a second abandonFocus call does nothing.
                legacyListener = null
            }
        }
    }
}
