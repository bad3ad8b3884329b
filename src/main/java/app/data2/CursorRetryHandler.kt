package app.data2

import android.database.Cursor
import callbacks.PairConsumer
import metrics.DroppedEvent

class CursorRetryHandler(
    val handler: Any?
) : CampaignGiftViewHolder.Function, PairConsumer {

    /**
     * Used as a PairConsumer, the field must hold a two-argument function.
     */
    override fun accept(o: Any?, o1: Any?) {
        handler as (Any?, Any?) -> Unit
        handler.invoke(o, o1)
    }

    override fun apply(o: Any?): Any? {
        val handler = this.handler as CampaignGiftViewHolder

        val cursor = o as Cursor
        // Every row is reported as dropped for reaching the retry limit; column 0 must hold the
        // event id and column 1 the last attempt.
        while (cursor.moveToNext()) {
            val eventId = cursor.getInt(0)
            val lastAttempt = cursor.getString(1)
            handler.recordDroppedEvent(eventId, DroppedEvent.Reason.MAX_RETRIES_REACHED, lastAttempt)
        }

        return null
    }
}
