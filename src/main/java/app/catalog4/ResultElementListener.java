package app.catalog4;

import android.sax.StartElementListener;

import app.account.ValueHolder;
import issue.layout.TextLine;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Mode 0 starts a new ServerRequest command named by the name attribute and queues it. Any other mode
 * appends a TextLine to the target list.
 */
public final class ResultElementListener implements StartElementListener {
    public final Object target;
    public final int item;

    public ResultElementListener(Object obj, int item_) {
        item = item_;
        target = obj;
    }

    @Override
    public final void start(Attributes attrs) {
        switch(item) {
            case 0:
                ValueHolder holder = (ValueHolder)this.target;
                holder.value = new ServerRequest.Command();
                ((ServerRequest.Command)holder.value).setType(attrs.getValue("name"));
                // pendingCommands is shared, so additions hold its monitor.
                LinkedList pending = ServerRequest.pendingCommands;
                synchronized (pending) {
                    pending.add((ServerRequest.Command)holder.value);
                }
                break;
            default:
                ((List)this.target).add(new TextLine(attrs.getValue("text")));
        }

    }
}
