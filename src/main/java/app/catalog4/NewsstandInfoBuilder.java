package app.catalog4;

import android.sax.Element;

import com.evsanor.pressreader.android.core.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.NewsstandIssueInfo;
import app.consumers.MyLibraryItem;
import timber.log.Timber;

/**
 * Asks the service for the newsstand pages of the library's titles: one issue element per entry,
 * with the cid, the issue date (yyyyMMdd, none for undated entries) and the page URLs.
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
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Element issue = request.responseElement.getChild("issue");
        issue.setStartElementListener(attributes -> {
            NewsstandIssueInfo info = new NewsstandIssueInfo();
            info.cid = attributes.getValue("cid");
            String date = attributes.getValue("date");
            info.undated = date == null;
            if (date != null) {
                try {
                    info.date = dateFormat.parse(date);
                } catch (ParseException e) {
                    Timber.e(e);
                }
            }
            infos.add(info);
        });
        issue.getChild("url").setEndTextElementListener(s -> last(infos).url = s);
        issue.getChild("newsstand-url").setEndTextElementListener(s -> last(infos).newsstandUrl = s);
        issue.getChild("unread-url").setEndTextElementListener(s -> last(infos).unreadUrl = s);
        issue.getChild("unread-newsstand-url").setEndTextElementListener(s -> last(infos).unreadNewsstandUrl = s);
        issue.getChild("advise-url").setEndTextElementListener(s -> last(infos).adviseUrl = s);
        issue.getChild("advise-newsstand-url").setEndTextElementListener(s -> last(infos).adviceNewsstandUrl = s);
        request.sendRequestWithDefaultTimeout(service, null);
        return infos;
    }

    private static NewsstandIssueInfo last(List<NewsstandIssueInfo> infos) {
        return infos.get(infos.size() - 1);
    }
}
