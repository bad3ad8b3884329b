/*
 * An Rx Action that updates one library item from offline data, taking one of two paths according
 * to online. Online, it loads the stored offline actions of type 4 for the item's service, counts
 * them per article and writes each count to the matching article in the item's layout. Offline, it
 * treats actions as a list of pages and passes their numbers to setPages in list order.
 */
package app.consumers;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.rxjava3.functions.Action;
import app.di4.AppContainer;
import app.database.Database;
import issue.layout.Article;
import issue.layout.Page;
import app.offline.OfflineActionFactory;
import app.model.SendCommentAction;
import app.model.JsonBackedRecord;

public final class OfflineActionsTask implements Action {
    public final MyLibraryItem document;
    public final boolean online;
    public final List actions;

    public OfflineActionsTask(MyLibraryItem document, boolean online, List actions) {
        this.document = document;
        this.online = online;
        this.actions = actions;
    }

    @Override
    public final void run() {
        MyLibraryItem document = this.document;
        boolean online = this.online;
        List actions = this.actions;
        int index = 0;
        if (online) {
            Service service = AppContainer.peekInstance().getServiceManager().getService(document.serviceName);
            // Nothing happens when the service is unknown or restricted.
            if (service != null && !service.isRestricted()) {
                // Table and column names are formatted into the text, while the service id and the
                // type 4 are bound as parameters.
                Cursor cursor = Database.query(String.format("select * from %s where %s=? and %s=?", "offline_actions",
                        "service_id", "action_type"), new String[]{String.valueOf(service.serviceId), String.valueOf(4)});
                ArrayList list = new ArrayList<>();
                // A null cursor leaves the list empty, so no article changes.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(OfflineActionFactory.create(4, cursor));
                    }
                    cursor.close();
                }
                // count the pending offline actions per article
                HashMap map = new HashMap<>();
                for (JsonBackedRecord action : (ArrayList<JsonBackedRecord>) list) {
                    // Relies on the factory returning SendCommentAction for type 4 rows.
                    SendCommentAction articleAction = (SendCommentAction) action;
                    // E.g. three actions on article A and one on B give A=3 and B=1.
                    if (map.containsKey(articleAction.getArticleId())) {
                        map.put(articleAction.getArticleId(), ((Integer) map.get(articleAction.getArticleId())).intValue() + 1);
                        continue;
                    }
                    map.put(articleAction.getArticleId(), 1);
                }
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    // Ids not found in the layout are skipped; articles with no actions keep their
                    // previous count.
                    Article article = document.getLayout().findArticle((String) entry.getKey());
                    if (article != null) {
                        article.pendingActionCount = (Integer) entry.getValue();
                    }
                }
            }
        } else {
            ArrayList list = new ArrayList<>();
            for (Page page : (List<Page>) actions) {
                list.add(Integer.valueOf(page.number));
            }
            // Unboxed copy of the page numbers; an empty actions list passes an empty array.
            int[] pageNumbers = new int[list.size()];
            for (; index < list.size(); index++) {
                pageNumbers[index] = (Integer) list.get(index);
            }
            document.setPages(pageNumbers);
        }
    }
}
