/*
 * Deferred step of CollectionCache.findOfflineActionId: when called, it puts a record into the
 * ActionQueue, either as a new entry or under an id found earlier.
 */
package app.comments2;

import actions.ActionQueue;
import app.model.JsonBackedRecord;
import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class OfflineIdLookupTask implements Callable {
    public final Long offlineId;
    public final Service service;
    public final JsonBackedRecord query;

    public OfflineIdLookupTask(Long l, Service service2, JsonBackedRecord jsonBackedRecord) {
        this.offlineId = l;
        this.service = service2;
        this.query = jsonBackedRecord;
    }

    @Override
    public final Object call() {
        Long l2 = this.offlineId;
        Service service2 = this.service;
        JsonBackedRecord jsonBackedRecord = this.query;
        // A null offlineId enqueues a new entry; otherwise the known id is reused, so 17 gives
        // enqueueWithId(service, record, 17).
        return l2 == null ? ActionQueue.enqueue(service2, jsonBackedRecord) : ActionQueue.enqueueWithId(service2, jsonBackedRecord, l2.longValue());
    }
}
