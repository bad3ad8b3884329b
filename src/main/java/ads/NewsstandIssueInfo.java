/*
 * Turns one newsstand advertisement entry, read from SAX XML attributes, into public fields, and
 * attaches matching entries to library items. The constructor reads the cid and a date in
 * MM/dd/yyyy form, then several URL attributes. A missing date, or one starting with 1/1/0001,
 * marks the entry undated. matchIssue compares each entry with a library item by cid and, for
 * dated entries, by an issue-code prefix made of the cid plus the date as yyyyMMdd. StretchMode
 * maps a string, ignoring case, to one of four constants.
 */
package ads;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.consumers.MyLibraryItem;

import org.xml.sax.Attributes;

import app.catalog4.DateFormats;

import logging.Logger;

public final class NewsstandIssueInfo {
    public String adviceNewsstandUrl;
    public String adviseUrl;
    public String cid;
    public Date date;
    public String newsstandUrl;
    public String unreadNewsstandUrl;
    public String unreadUrl;
    public boolean undated;
    public String url;

    public enum StretchMode {
        WIDTH,
        HEIGHT,
        FULL_SIZE,
        NONE;

        /**
         * Null and any unrecognised string give NONE. Matching ignores case, so "FullSize" gives
         * FULL_SIZE. mode starts at 65535, which no case sets, so it falls through to NONE.
         */
        public static StretchMode parse(String str) {
            if (str == null) {
                return NONE;
            }
            String lower = str.toLowerCase();
            char mode = 65535;
            switch (lower) {
                case "height":
                    mode = 1;
                    break;
                case "none":
                    mode = 3;
                    break;
                case "width":
                    mode = 0;
                    break;
                case "fullsize":
                    mode = 2;
                    break;
            }
            if (mode == 0) {
                return WIDTH;
            }
            if (mode == 1) {
                return HEIGHT;
            }
            if (mode != 2) {
                return NONE;
            }
            return FULL_SIZE;
        }
    }

    public static void matchIssue(List<NewsstandIssueInfo> list, MyLibraryItem myLibraryItem) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (NewsstandIssueInfo next : list) {
            // For a dated entry with cid "abcd", the issue code must start with "abcd" followed by
            // the eight-digit yyyyMMdd date. Each match overwrites advertisement, so when several
            // entries match, the last one in the list wins.
            boolean matches = next.cid.equals(myLibraryItem.getCid()) && (next.undated || myLibraryItem.getIssueCode().startsWith(next.cid + simpleDateFormat.format(next.date)));
            if (matches) {
                myLibraryItem.advertisement = next;
            }
        }
    }

    public NewsstandIssueInfo(Attributes attributes) {
        this.cid = attributes.getValue("cid");
        try {
            String value = attributes.getValue("date");
            // Undated entries keep date as null; matchIssue never formats the date of an undated
            // entry.
            if (value == null || value.startsWith("1/1/0001")) {
                this.undated = true;
            } else {
                this.date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(value);
            }
        } catch (ParseException e) {
            Logger.error(e);
            this.date = new Date();
        }
        this.url = attributes.getValue("url");
        this.unreadUrl = attributes.getValue("unreadUrl");
        this.adviseUrl = attributes.getValue("adviseUrl");
        StretchMode.parse(attributes.getValue("stretchingNewstand"));
        DateFormats.parseInt(attributes.getValue("positionNewstand"), -1);
        this.newsstandUrl = attributes.getValue("urlNewstand");
        this.unreadNewsstandUrl = attributes.getValue("unreadUrlNewstand");
        this.adviceNewsstandUrl = attributes.getValue("adviceUrlNewstand");
    }
}
