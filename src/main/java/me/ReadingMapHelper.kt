package me

import analytics.CompositeAnalyticsTracker
import logging.Logger
import readingmapdata.ReadingMapSource

/**
 * Counts the time a reader spends reading or listening: start and resume begin a stretch, pause
 * and stop end it, and save reports the total and starts counting again. update hands over the
 * batch of what is on screen, which the next save reports with the time.
 */
class ReadingMapHelper(
    val source: ReadingMapSource? = null,
    val analyticsTracker: CompositeAnalyticsTracker? = null
) {
    private var startedAt = 0L
    var totalMs = 0L
        private set
    var batch: Any? = null
        private set

    fun start() {
        if (startedAt == 0L) startedAt = System.currentTimeMillis()
    }

    fun resume() = start()

    fun pause() {
        if (startedAt != 0L) {
            totalMs += System.currentTimeMillis() - startedAt
            startedAt = 0L
        }
    }

    fun stop() {
        pause()
        save()
    }

    fun update(batch: Any?) {
        this.batch = batch
    }

    fun save() {
        val running = startedAt != 0L
        pause()
        if (totalMs > 0) {
            Logger.instance.log("ReadingMap", "${source?.name ?: "Radio"} ${totalMs}ms ${batch ?: ""}")
        }
        totalMs = 0L
        if (running) start()
    }
}
