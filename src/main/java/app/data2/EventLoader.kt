package app.data2

import android.database.sqlite.SQLiteDatabase
import common.ActionDialog
import events.QueuePriority
import subscriptiondata.Subscription
import subscriptionui.SubscriptionsFragment
import transport.EventContext

/**
 * One class serves several callback interfaces; each method casts the constructor fields to the
 * type it expects, so an instance only works for the interface it was built for.
 */
class EventLoader(
    val helper: Any?,
    val request: Any?
) : CampaignGiftViewHolder.Function, ActionDialog.ConfirmListener {

    override fun onConfirm() {
        (helper as SubscriptionsFragment).viewModel.handleSubscription(request as Subscription)
    }

    override fun apply(o1: Any?): Any? {
        val helper = this.helper as CampaignGiftViewHolder
        val request = this.request as EventContext

        val database = o1 as SQLiteDatabase

        // The first load takes events of the request's own priority, up to one full batch.
        val events = helper.loadEvents(database, request, helper.config.batchSize()) as ArrayList<EventRecord>

        // Other priorities only fill whatever room the first load left, in the order of
        // QueuePriority.values().
        for (queueType in QueuePriority.values()) {
            if (queueType == request.priority()) {
                continue
            }

            val remaining = helper.config.batchSize() - events.size
            // Stops as soon as the batch is full, so later priorities are never queried.
            if (remaining <= 0) {
                break
            }

            events += helper.loadEvents(database, request.withPriority(queueType), remaining)
        }

        val metadataForEvents = HashMap<Long, MutableSet<CampaignGiftViewHolder.Metadata>>()
        // Ids are joined with commas, e.g. ids 4, 9 give "event_id IN (4,9)". With no events this
        // becomes "event_id IN ()".
        val eventIdsSelection = buildString {
            append("event_id IN (")
            for (i in events.indices) {
                append(events[i].id())
                if (i < events.size - 1) {
                    append(',')
                }
            }
            append(')')
        }
        CampaignGiftViewHolder.useCursor(
            database.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                eventIdsSelection,
                null,
                null,
                null,
                null
            ), MetadataCollector(metadataForEvents)
        )

        val eventsIterator = events.listIterator()
        // Events with no metadata rows keep their original record; the others are replaced in
        // place, so list order is kept.
        for (event in eventsIterator) {
            if (!metadataForEvents.containsKey(event.id())) {
                continue
            }

            val builder = event.payload().toBuilder()
            val metadata = metadataForEvents[event.id()]
            metadata?.forEach {
                builder.addMetadata(it.name, it.value)
            }

            eventsIterator.set(
                SimpleEventRecord(
                    event.id(),
                    event.context(),
                    builder.build()
                )
            )
        }

        return events
    }
}
