package com.evsanor.pressreader.android.core

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The screens that follow issue downloads: each registers a [Listener] while it shows, and
 * [notifyChanged] tells them all that a download moved on.
 */
object DownloadManager {
    interface Listener {
        fun onChanged()
    }

    @JvmField
    val listeners: MutableList<Listener> = CopyOnWriteArrayList()

    @JvmStatic
    fun notifyChanged() {
        for (listener in listeners) listener.onChanged()
    }
}
