/*
 * Callable that queues a ReportPostAction built from name, date and index, reusing the id of a
 * matching queued entry when one exists.
 */
package app.comments2;

import actions.ActionQueue;
import app.model.JsonBackedRecord;
import app.model.ReportPostAction;
import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class CollectionLookupTask implements Callable
{
	public final String name;
	public final String date;
	public final int index;
	public final Service service;

	public CollectionLookupTask(String str, String str2, int i, Service service)
	{
		this.name = str;
		this.date = str2;
		this.index = i;
		this.service = service;
	}

	@Override
	public final Object call()
	{
		String str = this.name;
		String str2 = this.date;
		int i = this.index;
		Service localService = this.service;
		ReportPostAction action = new ReportPostAction(str, str2, i);
		JsonBackedRecord localJsonBackedRecord = (ReportPostAction)ActionQueue.find(action, localService);
		// With no match the action is enqueued as new; otherwise the existing record's timestamp
		// is passed as the id to enqueueWithId.
		return localJsonBackedRecord == null ? ActionQueue.enqueue(localService, action) : ActionQueue.enqueueWithId(localService, action, localJsonBackedRecord.timestamp);
	}
}
