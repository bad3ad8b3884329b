package app.catalog4;

import android.sax.Element;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

import ads.NewsstandIssueInfo;
import app.consumers.MyLibraryItem;

/**
 * Asks the service for the newsstand pages of the library's titles: one issue element per entry,
 * with the cid, the issue date (none for undated entries) and the page URLs as attributes.
 */
public final class NewsstandInfoBuilder {

    public static List<NewsstandIssueInfo> build(Service service, List<MyLibraryItem> items) {
        final ArrayList<NewsstandIssueInfo> infos = new ArrayList<>();
        StringBuilder xml = new StringBuilder();
        for (MyLibraryItem item : items) {
            xml.append("<cid>").append(item.getCid()).append("</cid>");
        }
        ServerRequest request = new ServerRequest("get-newsstand-info", false);
        request.extraXml = xml.toString();
        // Each issue element carries its cid, date and page URLs as attributes.
        Element issue = request.responseElement.getChild("issue");
        issue.setStartElementListener(attributes -> infos.add(new NewsstandIssueInfo(attributes)));
        request.sendRequestWithDefaultTimeout(service, null);
        return infos;
    }
}
