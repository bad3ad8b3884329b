package app.media

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData

/**
 * The radio screen's connection to the radio media service: it connects a media browser, builds
 * the media controller once connected, and passes on what the session reports. masthead turns
 * true when the session asks for the text-to-speech data check, position when the voice of the
 * issue's language is missing.
 */
class MediaServiceConnection(context: Context, serviceComponent: ComponentName) {
    val title = MutableLiveData<String?>()
    val masthead = MutableLiveData<Boolean>()
    val position = MutableLiveData<Boolean>()
    val playbackState = MutableLiveData<PlaybackStateCompat>()
    val isConnected = MutableLiveData<Boolean>()

    var mediaController: MediaControllerCompat? = null
        private set

    private val appContext = context.applicationContext

    val mediaBrowser: MediaBrowserCompat =
        MediaBrowserCompat(appContext, serviceComponent, BrowserConnectionCallback(), null).apply { connect() }

    fun disconnect() {
        mediaController?.unregisterCallback(controllerCallback)
        mediaBrowser.disconnect()
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onSessionEvent(event: String?, extras: Bundle?) {
            when (event) {
                "SESSION_CHECK_TTS_INSTALLED" -> masthead.postValue(true)
                "SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED" -> position.postValue(true)
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            title.postValue(metadata?.description?.title?.toString())
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let { playbackState.postValue(it) }
        }
    }

    private inner class BrowserConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            mediaController = MediaControllerCompat(appContext, mediaBrowser.sessionToken).also {
                it.registerCallback(controllerCallback)
            }
            isConnected.postValue(true)
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }
}
