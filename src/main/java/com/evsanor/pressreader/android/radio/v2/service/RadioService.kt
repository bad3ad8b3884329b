/*
 * Runs radio playback as a media browser service. On creation it injects the repository and browse
 * tree, builds an active media session, and gives a MediaPlaybackController callbacks to stop the
 * service, post the notification, and enter or leave the foreground. The controller decides when
 * those callbacks run. The service itself answers browse requests from the MediaLibrary and tears
 * the session down. The notification id 10001 is shared by notify, startForeground and cancel, so
 * one notification is replaced in place rather than stacked.
 */
package com.evsanor.pressreader.android.radio.v2.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import com.evsanor.zubeteandroid.R

import featured.RadioComponent

import javax.inject.Inject

import logging.Logger

import app.media.MediaLibrary
import app.media.MediaPlaybackController

import app.radio.RadioIssueRepository

import app.newspaper.ui.IdleTimeoutActivity

class RadioService : MediaBrowserServiceCompat() {
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var sessionConnector: MediaPlaybackController

    private var notificationManager: NotificationManagerCompat? = null
    /**
     * Set after the first startForegroundService call so later startForeground callbacks do not
     * start the service again; nothing in this class resets it.
     */
    private var foregroundStarted = false

    @Inject
    lateinit var radioRepository: RadioIssueRepository

    @Inject
    lateinit var browseTree: MediaLibrary

    override fun onCreate() {
        super.onCreate()
        // Injection has to run before the controller is built, because radioRepository and
        // browseTree are lateinit and are passed straight into it.
        RadioComponent.component.inject(this)

        // Picks what tapping the session opens. It prefers the last activity class recorded by
        // IdleTimeoutActivity, with CLEAR_TOP and SINGLE_TOP so an existing instance is brought
        // forward. If none is recorded, it falls back to the package's launch intent. If both are
        // missing, the session activity stays null.
        val sessionActivityPendingIntent = IdleTimeoutActivity.lastActivityClass?.let { lastActivityClass ->
            PendingIntent.getActivity(
                this,
                0,
                Intent(applicationContext, lastActivityClass)
                    .addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                    ),
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } ?: packageManager?.let { packageManager ->
            packageManager.getLaunchIntentForPackage(packageName)?.let { intent ->
                PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE
                )
            }
        }

        notificationManager = NotificationManagerCompat.from(this)

        // Create a MediaSession.
        mediaSession = MediaSessionCompat(this, "RadioService").apply {
            setSessionActivity(sessionActivityPendingIntent)
            isActive = true
        }

        // Publishing the token is what lets MediaBrowser clients that connect to this service
        // reach the session.
        sessionToken = mediaSession.sessionToken

        // releaseSession, reached through stopService or onDestroy, uses both mediaSession and
        // sessionConnector, so it needs onCreate to have finished assigning them.
        sessionConnector = MediaPlaybackController(
            baseContext,
            mediaSession,
            radioRepository,
            browseTree,
            stopService = {
                stopSelf()
                releaseSession()
            },
            postNotification = {
                var notification: Notification? = null
                val session = mediaSession
                val controller = session.controller
                val mediaMetadata = controller.metadata
                val playbackState = controller.playbackState

                if (mediaMetadata != null && playbackState != null) {
                    // The surrounding if already proved playbackState non-null, so this is just
                    // state == STATE_PLAYING. Any other state, such as paused or buffering, shows
                    // the play action instead of pause.
                    val isPlaying = playbackState?.let { it?.let {
                        it.state == PlaybackStateCompat.STATE_PLAYING
                    }} ?: false
                    val playPauseIcon = if (isPlaying) {
                        NotificationCompat.Action(
                            R.drawable.ic_pause_black_24dp,
                            getString(R.string.label_pause),
                            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE)
                        )
                    } else {
                        NotificationCompat.Action(
                            R.drawable.ic_play_arrow_black_24dp,
                            getString(R.string.label_play),
                            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY)
                        )
                    }

                    val mediaDescription = mediaMetadata.description
                    val builder = NotificationCompat.Builder(this, "com.evsanor.pressreader.android.channel_radio")
                    val mediaStyle = MediaStyle()
                    // Index 1 is the play/pause action, because actions are added below in the
                    // order previous (0), play/pause (1), next (2).
                    mediaStyle.setShowActionsInCompactView(1)
                    mediaStyle.setMediaSession(mediaSession.sessionToken)
                    mediaStyle.setCancelButtonIntent(
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                            this@RadioService,
                            PlaybackStateCompat.ACTION_STOP
                        )
                    )
                    builder.setStyle(mediaStyle)

                    builder.addAction(
                        R.drawable.ic_skip_previous_black_24dp,
                        getString(R.string.radio_prev_article),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                    )

                    builder.addAction(playPauseIcon)

                    builder.addAction(
                        R.drawable.ic_skip_next_black_24dp,
                        getString(R.string.radio_next_article),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                    )

                    // The content intent reuses the session activity set in onCreate, so tapping
                    // the notification and tapping the session open the same screen.
                    builder
                        .setSmallIcon(R.drawable.logo_statusbar)
                        .setColor(resources.getColor(R.color.pressreader_main_green))
                        .setShowWhen(false)
                        .setContentIntent(controller.sessionActivity)
                        .setContentTitle(mediaDescription.title)
                        .setContentText(mediaDescription.subtitle)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                    // The large icon is only set when the description carries a bitmap; otherwise
                    // the notification shows just the small icon.
                    mediaDescription.iconBitmap?.let { builder.setLargeIcon(it) }

                    notification = builder.build()
                }
                if (notification != null) {
                    // Nothing is posted when metadata or playback state is missing. The lambda
                    // then returns null, and the startForeground callback skips its
                    // startForeground call for a null notification.
                    notificationManager?.notify(10001, notification)
                }
                notification
            },

            startForeground = { notification ->
                if (!foregroundStarted) {
                    // The first call starts the service explicitly so it keeps running
                    // independently of bound clients. startForegroundService obliges a
                    // startForeground call soon after, which is made below only when a
                    // notification was supplied.
                    val intent = Intent(this@RadioService, RadioService::class.java)
                    ContextCompat.startForegroundService(this@RadioService, intent)
                    foregroundStarted = true
                }

                notification?.let {
                    // From Q the media playback service type is passed. From S, entering the
                    // foreground while the app is in the background can throw
                    // ForegroundServiceStartNotAllowedException, which is logged instead of
                    // crashing the service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                startForeground(10001, it, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                            } catch (e: ForegroundServiceStartNotAllowedException) {
                                Logger.error("RadioService", e)
                            }
                        } else {
                            startForeground(10001, it, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                        }
                    } else {
                        startForeground(10001, it)
                    }
                }
            },

            stopForeground = {
                stopForeground(false)
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseSession()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        // Every caller gets root "/" with no extras, so browsing starts at the MediaLibrary's "/"
        // node.
        return MediaBrowserServiceCompat.BrowserRoot("/", null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // whenReady reports whether the callback has already run. When it has not, the result is
        // detached so MediaBrowserServiceCompat waits for sendResult or sendError from the later
        // callback instead of sending an empty reply when this method returns.
        val resultsSent = browseTree.whenReady(parentId) { success ->
            if (success) {
                // Each item's browsable/playable flags come from a long extra in its metadata,
                // narrowed to Int. An unknown parentId yields a null list, which is sent as is.
                val children = browseTree[parentId]?.map { item ->
                    MediaBrowserCompat.MediaItem(
                        item.description,
                        item.getLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS").toInt()
                    )
                }?.toMutableList()

                result.sendResult(children)
            } else {
                // Loading failed, so the error is reported with no extras bundle.
                result.sendError(null)
            }
        }
        if (!resultsSent) {
            result.detach()
        }
    }

    private fun releaseSession() {
        // Deactivating before release stops the session from being shown as current while it is
        // torn down.
        mediaSession.apply {
            isActive = false
            release()
        }
        sessionConnector.stop()
        // Passing false keeps the notification while leaving the foreground; the cancel call below
        // then removes it explicitly.
        stopForeground(false)
        notificationManager?.cancel(10001)
    }
}
