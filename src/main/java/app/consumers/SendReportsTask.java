package app.consumers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TaskExecutor;

import java.util.List;

import app.catalog4.ServerRequest;
import timber.log.Timber;

/**
 * Tells the service that the messages with these ids arrived, so it stops sending them; a failure
 * is only logged and the messages come again with the next sync.
 */
public final class SendReportsTask extends TaskExecutor.CancellableTask {
    public final Service service;
    public final List ids;

    public SendReportsTask(Service service, List ids) {
        this.service = service;
        this.ids = ids;
    }

    @Override public final void run() {
        StringBuilder xml = new StringBuilder();
        for (Object id : ids) {
            xml.append("<message id=\"").append(id).append("\"/>");
        }
        ServerRequest request = new ServerRequest("delete-messages", false);
        request.extraXml = xml.toString();
        try {
            request.sendRequestWithDefaultTimeout(service, null);
        } catch (Throwable e) {
            Timber.e(e);
        }
    }
}
