/*
 * Sets up app-wide services once at startup: it tags the logger with the app's name and logs the
 * running version, turns on WebView cookie acceptance (file-scheme cookies included), schedules a
 * cache cleanup ten seconds later, and creates the notification channels. The delayed runnable is
 * posted to the main handler and only hands a CacheCleanupTask to the shared TaskExecutor.
 */
package com.evsanor.pressreader.android.core

import android.webkit.CookieManager
import app.storage2.CacheCleaner
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer
import logging.Logger
import threading.MainHandler
import java.util.Calendar

object AppInitializer {
    fun initialize(ctx: AppContainer) {
        Logger.instance.apply {
            val tag = ctx.context.getString(R.string.app_name)
            setTag(tag)
            info("Started version ${ctx.appState.versionName}")
        }

        try {
            val cm = CookieManager.getInstance()
            cm.setAcceptCookie(true)
            CookieManager.setAcceptFileSchemeCookies(true)
        } catch (e: Throwable) {
            Logger.instance.d(e)
        }

        // Cache cleanup runs in the background shortly after startup
        MainHandler.getHandler().postDelayed(object : Runnable {
            override fun run() {
                TaskExecutor.shared.execute(CacheCleanupTask())
            }
        }, 10000)

        NotificationHelper.createChannels(ctx.context)
    }

    // Clears the cache directory and drops temp files and thumbnails older than a week
    class CacheCleanupTask : TaskExecutor.CancellableTask() {
        override fun run() {
            // This call has no try of its own, so if it throws, none of the three later steps run;
            // each later step catches separately, so one of them failing does not skip the next.
            StorageUtils.clearDirectory(StorageUtils.getCacheDirectory())

            try {
                val cal = Calendar.getInstance()
                // The cutoff is now minus seven days: run at noon on the 10th, files older than
                // noon on the 3rd are removed.
                cal.add(Calendar.DAY_OF_MONTH, -7)
                CacheCleaner.deleteFilesOlderThan(
                    StorageUtils.getSubDirectory("temp"),
                    cal.timeInMillis
                )
            } catch (e: Throwable) {
                Logger.logThrowable(e)
            }

            try {
                CacheCleaner.cleanOldIssues()
            } catch (t: Throwable) {
                Logger.logThrowable(t)
            }

            try {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_MONTH, -7)
                CacheCleaner.deleteFilesOlderThan(
                    StorageUtils.getSubDirectory("store_thumbnail"),
                    cal.timeInMillis
                )
            } catch (t: Throwable) {
                Logger.logThrowable(t)
            }
        }
    }
}
