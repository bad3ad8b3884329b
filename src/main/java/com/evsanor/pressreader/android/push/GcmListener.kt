/*
 * Receives Firebase push messages and token changes. Each message is offered first to the
 * registered PushListeners, and the first one to claim it ends processing. Otherwise the data
 * payload can schedule a sync. When the payload has a title and text, it becomes a notification
 * with optional long text, large icon, big picture and action buttons, posted under one fixed id.
 * New tokens are saved to preferences and passed to every listener, and ServiceRegistry adds a
 * listener and sends it the current token.
 */
package com.evsanor.pressreader.android.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.di4.AppContainer
import app.messaging.PushListener
import app.sync2.SyncScheduler
import bitmap.ImageTransformation
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.evsanor.zubeteandroid.R
import logging.Logger
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.RequestOptions
import util.HashUtils

class GcmListener : FirebaseMessagingService() {

    companion object {
        /**
         * Copy-on-write, so the loops here iterate a snapshot and are not disturbed by a
         * registration made on another thread.
         */
        @JvmField
        val services = java.util.concurrent.CopyOnWriteArrayList<PushListener>()
        @JvmField
        val registry = ServiceRegistry()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val tree = Logger.tree
        tree.debug(HashUtils.taggedMessage(tree, "GcmListener", "bundle: ").append(message.data).toString())
        // Registration order decides who gets the first chance. A listener returning true
        // suppresses both sync and notification.
        for (service in services) {
            if (service.handleMessage(message)) {
                return
            }
        }

        val bundle: Map<String, String> = message.data
        // Check if message contains a data payload.
        if (bundle.isEmpty()) {
            return
        }

        val appContainer = AppContainer.peekInstance()

        // content-available schedules a sync and still goes on to build a notification, whereas
        // do-get-messages-only syncs and stops. When both are "1", only the first branch runs.
        if (bundle["content-available"] == "1") {
            SyncScheduler.scheduleSyncWork(this)
        }
        else if (bundle["do-get-messages-only"] == "1") {
            SyncScheduler.scheduleSyncWork(this)
            return
        }

        // Check if we have payload for notification
        val title = bundle["content_title"]
        val titleEx = bundle["content_text"]
        val subTitle = bundle["description"]
        // Both title and text are required; a description alone produces no notification.
        if (title == null || title.isEmpty() || titleEx == null
                || titleEx.isEmpty()) {
            return
        }

        val commandStr = bundle["command"]
        var intentUri: Uri? = null
        if (commandStr != null && !commandStr.isEmpty()) {
            // A parse failure is logged, and the notification goes on without a command uri.
            try {
                intentUri = Uri.parse(commandStr)
            } catch (t: Throwable) {
                Logger.tree.tag("GcmListener")
                Logger.tree.error(t)
            }

        }
        // Branded builds open the command through the app's own scheme and package
        if (appContainer.appConfiguration.brand.enabled) {
            if (intentUri != null) {
                // Only scheme and authority are replaced, so the command's path and query are
                // kept.
                intentUri = intentUri.buildUpon()
                        .scheme(applicationContext.resources.getString(R.string.scheme))
                        .authority(applicationContext.packageName).build()
            }
        }
        var channelId = bundle["channel_id"]
        if (channelId != null) {
            // Only the three known ids pass. Any other value, like a missing one, falls back to
            // the default channel.
            when (channelId) {
                "com.evsanor.pressreader.android.channel",
                "com.evsanor.pressreader.android.channel_download",
                "com.evsanor.pressreader.android.channel_breaking_news" -> {}
                else -> {
                    channelId = "com.evsanor.pressreader.android.channel"
                }
            }
        } else {
            channelId = "com.evsanor.pressreader.android.channel"
        }
        val builder = appContainer.dataStore.buildNotification(this, intentUri, null,
                title, titleEx, channelId)

        // Set first, so a big picture loaded below replaces this style.
        if (subTitle != null && !subTitle.isEmpty()) {
            val style = NotificationCompat.BigTextStyle()
            style.bigText(subTitle)
            builder.setStyle(style)
        }

        val avatar = bundle["icon"]
        if (avatar != null && !avatar.isEmpty()) {
            try {
                val densityMultiplier = baseContext.resources.displayMetrics.density
                // 64 dp in pixels; density 2.0 gives a 128 px square. get() blocks until the load
                // ends, and a failure only drops the icon.
                val avatarSize = (64 * densityMultiplier).toInt()
                val avatarBitmap = Glide.with(baseContext).asBitmap().load(avatar).submit(avatarSize, avatarSize).get()
                builder.setLargeIcon(avatarBitmap)
            } catch (t: Throwable) {
                Logger.tree.error(t)
            }

        }

        val imagePath = bundle["image"]
        // The picture's summary uses the description, falling back to the content text.
        val altText = subTitle ?: titleEx
        if (imagePath != null && !imagePath.isEmpty()) {
            try {
                val densityMultiplier = baseContext.resources.displayMetrics.density
                // 450 dp wide and half as high, so density 3.0 requests 1350 by 675 px.
                val imageSize = (450 * densityMultiplier).toInt()
                val imageBitmap = Glide.with(baseContext).asBitmap()
                        .load(imagePath)
                        .apply(RequestOptions().transform(ImageTransformation()))
                        .submit(imageSize, imageSize / 2)
                        .get()
                val picStyle = NotificationCompat.BigPictureStyle()
                picStyle.bigPicture(imageBitmap)
                picStyle.setSummaryText(altText)
                builder.setStyle(picStyle)
            } catch (t: Throwable) {
                Logger.tree.error(t)
            }

        }

        val actions = bundle["actions"]
        if (actions != null && !actions.isEmpty()) {
            try {
                // One try covers the whole loop, so a malformed entry stops the remaining actions
                // but keeps those already added.
                val parsedActions = JsonParser.parseString(actions)
                if (parsedActions.isJsonArray) {
                    for (element in parsedActions.asJsonArray) {
                        val action = element.asJsonObject
                        val actionIntent: Intent? = appContainer.favoritesStore.getLoginIntent()
                        // An action is skipped when getLoginIntent() returns null.
                        if (actionIntent != null) {
                            actionIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            actionIntent.data = Uri.parse(action.get("command").asString)
                            actionIntent.action = Intent.ACTION_VIEW

                            // All buttons of one message share the hash of the actions string as
                            // request code; their intents still differ by data uri.
                            val pendingIntent = android.app.PendingIntent.getActivity(baseContext, actions.hashCode(), actionIntent,
                                    android.app.PendingIntent.FLAG_ONE_SHOT or
                                            android.app.PendingIntent.FLAG_IMMUTABLE)
                            builder.addAction(0, action.get("content_title").asString, pendingIntent)
                        }
                    }
                }
            } catch (t: Throwable) {
                Logger.tree.error(t)
            }

        }

        val manager = baseContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With a fixed id, each new push notification replaces the one still shown.
        manager.notify(11031982, builder.build())
    }

    override fun onNewToken(token: String) {
        val prefs = AppContainer.peekInstance().userPreferences
        // The token is stored both on the preferences object and under push_id before listeners
        // hear of it.
        prefs.pushId = token
        prefs.preferences.edit().putString("push_id", token).apply()
        for (service in services) {
            service.onNewToken(token)
        }
    }

    class ServiceRegistry {
        fun register(service: PushListener) {
            // A late registrant still gets the current token, fetched asynchronously and sent to
            // this listener alone.
            services.add(service)
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener { token -> if (token != null) service.onNewToken(token) }
        }
    }

}
