/*
 * Models one catalog title or issue as a flat set of public fields, filled by the catalog reader
 * or built from a library item or a featured document. It adds derived views: latest issue date,
 * search text, publishing frequency, short title and the services it is offered through. Related
 * publications hang off it in versions, whose dates and issue orders feed the max lookups, and in
 * subPublications, which getServices walks recursively. Equality and hashing rest only on cid and
 * issueDate. Service and resource lookups dereference AppContainer.peekInstance(), so the
 * container must exist when those methods run.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.Context;
import android.text.TextUtils;

import app.account.IssueDetails;
import app.account.PublicationPeriod;

import app.catalog6.Country;
import app.catalog6.Language;
import app.catalog6.TimedEntry;

import app.consumers.MyLibraryItem;

import app.catalog4.DateFormats;

import app.di4.AppContainer;

import logging.Logger;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel;
import com.evsanor.zubeteandroid.R;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public final class Publication extends TimedEntry implements Cloneable, IssueDetails {

    /**
     * Mutable box that starts with a fresh Publication, so code can swap the object in place.
     */
    public static final class Holder {
        public Publication publication = new Publication();
    }

    public static enum PublicationType {
        Newspaper,
        Magazine,
        Book,
        Document;

        /**
         * Matching ignores case, and any other text, null included, falls back to Newspaper.
         */
        public static PublicationType parse(String s) {
            if ("Magazine".equalsIgnoreCase(s))
                return PublicationType.Magazine;
            if ("Book".equalsIgnoreCase(s))
                return PublicationType.Book;
            if ("Document".equalsIgnoreCase(s))
                return PublicationType.Document;
            return PublicationType.Newspaper;
        }

        public String getLocalizedName() {
            // Reads plural labels from the resources of the context held by the shared
            // AppContainer.
            Context context = AppContainer.peekInstance().context;
            switch (this) {
                case Magazine:
                    return context.getResources().getString(R.string.magazines);
                case Book:
                    return context.getResources().getString(R.string.books);
                case Document:
                    return context.getResources().getString(R.string.documents);
                default:
                    return context.getResources().getString(R.string.newspapers);
            }
        }

        /**
         * Gives fixed lowercase names that do not depend on the device language.
         */
        public String getAnalyticsName() {
            switch (this) {
                case Magazine:
                    return "magazine";
                case Book:
                    return "book";
                case Document:
                    return "document";
                case Newspaper:
                    return "newspaper";
                default:
                    return "";
            }
        }
    }

    /**
     * Seven positions run Sunday to Saturday, each holding that day's letter in either case or a
     * dash, followed by any tail. DOTALL lets the tail span line breaks. "SMTWTF-" and "-M-----
     * Biweekly" both match.
     */
    public static final Pattern scheduleDaysPattern = Pattern.compile("[Ss-][Mm-][Tt-][Ww-][Tt-][Ff-][Ss-].*", Pattern.DOTALL);

    /**
     * Strips the combining marks that NFKD splits off, so "é" becomes "e".
     */
    public static final Pattern diacriticsPattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]+", 0);

    public String cid;
    /** The id of the service the entry was read from. */
    public long serviceId;
    public String sourceCid;
    public String alternateCid;
    public String title;
    public String shortTitle;
    public String shortName;
    public String subtitle;
    public String publisher;
    public String category;
    public String linkedCid;
    public Date issueDate;
    public String schedule;
    public PublicationType type = PublicationType.Newspaper;
    public String language;
    public String regionCode;
    public String description;
    public int issueOrder;
    public int downloadCount;
    public Date expiryDate;
    public boolean premium;
    public boolean locked;
    public int orderIndex;
    public int position;
    public int issueVersion;
    public boolean pinned;
    public boolean archived;
    public boolean subscribed;
    public boolean available = true;
    public boolean free;
    public boolean smartEnabled;
    public boolean enabled;
    public boolean hidden;
    public String expungeVersion = "";

    /**
     * Other issues of the same title, read as Publication objects by the date and issue-order
     * lookups.
     */
    public ArrayList versions = new ArrayList();

    public ArrayList editions;
    public ArrayList issues;
    public ArrayList variants;
    public ArrayList locations;
    public String coverUrl;
    /** An issue's own thumbnail, and a document issue's info path under the content base url. */
    public String issueThumbnailUrl;
    public String issueInfoUrl;
    public String summary;
    public int supplementCount;
    public int kind;
    public Publication parent;
    public Integer rank;
    public boolean radioAvailable;
    public boolean radioPlaying;
    public int radioCount;

    public MastheadInfo masthead;

    public long updatedAt;

    public Country downloadInfo;

    public List<Publication> subPublications;

    public Language linkInfo;

    /**
     * Starts from this entry's own date and takes any later version date. A null running date is
     * replaced by the next version's date, even when that one is also null.
     */
    public Date getLatestIssueDate() {
        Date date = issueDate;
        Iterator<Publication> it = versions.iterator();
        while (it.hasNext()) {
            Publication publication = it.next();
            if (date == null || (publication.issueDate != null && publication.issueDate.compareTo(date) > 0)) {
                date = publication.issueDate;
            }
        }
        return date;
    }

    public FeaturedDocumentModel.FeaturedDocument2 featuredDocument;

    /**
     * serviceId stays 0 when the item has no service name or the manager knows none by that name.
     */
    public static Publication fromCatalogEntry(MyLibraryItem entry) {
        Publication p = new Publication();
        Service service = null;
        String serviceName = entry.getServiceName();
        if (serviceName != null) {
            service = AppContainer.peekInstance().getServiceManager().findByName(serviceName);
        }
        if (service != null) {
            p.serviceId = service.serviceId;
        }
        p.cid = entry.getCid();
        p.title = entry.getTitle();
        p.issueDate = entry.getIssueDate();
        // An item already purchased is marked unavailable, and any other is marked available.
        p.available = !entry.purchased;
        return p;
    }

    public static Publication fromFeaturedDocument(FeaturedDocumentModel.FeaturedDocument2 featuredDocument) {
        Publication p = new Publication();
        p.cid = String.valueOf(featuredDocument.id);
        p.title = featuredDocument.title;
        p.type = PublicationType.Document;
        // The featured document must have a non-null source, or this line throws.
        p.sourceCid = featuredDocument.source.cid;
        p.featuredDocument = featuredDocument;
        return p;
    }

    /**
     * Title must be non-null, since it is normalized and compared. The title is added only in its
     * stripped form, and only when NFKD changed it, while the subtitle is always added as written
     * and then again stripped if it changed. "Café" with subtitle "Daily" gives "Cafe Daily",
     * while "Times" with no subtitle gives an empty string.
     */
    public String getSearchTitle() {
        StringBuilder searchTitle = new StringBuilder();
        String text = Normalizer.normalize(title, Normalizer.Form.NFKD);
        if (!title.equals(text)) {
            searchTitle.append(diacriticsPattern.matcher(text).replaceAll(""));
        }
        if (!TextUtils.isEmpty(subtitle)) {
            if (searchTitle.length() > 0) {
                searchTitle.append(" ");
            }
            searchTitle.append(subtitle);
            text = Normalizer.normalize(subtitle, Normalizer.Form.NFKD);
            if (!subtitle.equals(text)) {
                searchTitle.append(" ");
                searchTitle.append(diacriticsPattern.matcher(text).replaceAll(""));
            }
        }
        return searchTitle.toString();
    }

    public int getMaxIssueOrder() {
        int order = issueOrder;
        Iterator<Publication> it = versions.iterator();
        while (it.hasNext()) {
            Publication publication = it.next();
            order = Math.max(order, publication.issueOrder);
        }
        return order;
    }

    /**
     * Null or empty gives null. A known keyword, compared in lowercase, maps directly. Otherwise
     * the first seven characters are read as day letters with an optional keyword after them.
     */
    public static PublicationPeriod parseFrequency(String schedule) {
        if (schedule == null || schedule.length() <= 0)
            return null;

        String val = schedule.toLowerCase(Locale.US);

        if ("daily".equals(val) || "smtwsfs".equals(val))
            return PublicationPeriod.Daily;
        if ("weekly".equals(val))
            return PublicationPeriod.Weekly;
        if ("biweekly".equals(val) || "bi-weekly".equals(val) || "fortnightly".equals(val) || "smtwtfsbiweekly".equals(val))
            return PublicationPeriod.BiWeekly;
        if ("monthly".equals(val))
            return PublicationPeriod.Monthly;
        if ("bimonthly".equals(val) || "bi-monthly".equals(val))
            return PublicationPeriod.BiMonthly;
        if ("quarterly".equals(val))
            return PublicationPeriod.Quarterly;
        if ("semiannual".equals(val) || "semi annual".equals(val) || "semi-annual".equals(val))
            return PublicationPeriod.HalfYearly;
        if ("annual".equals(val))
            return PublicationPeriod.Yearly;
        if ("biannual".equals(val) || "bi-annual".equals(val))
            return PublicationPeriod.BiYearly;
        if ("irregular".equals(val))
            return PublicationPeriod.Irregular;
        if ("oneoff".equals(val) || "one-off".equals(val))
            return PublicationPeriod.OneOff;

        PublicationPeriod period = null;
        if (schedule.length() >= 7) {
            // This part works on the original text, not the lowercased one, because the day
            // pattern accepts both cases.
            String firstWorkWeek = schedule.substring(0, 7);
            // replace removes every occurrence of the seven-character prefix, not just the first.
            // Each recursive call gets a string at least seven characters shorter, so the
            // recursion ends.
            val = schedule.replace(firstWorkWeek, "").trim();

            PublicationPeriod probablePeriod = parseFrequency(val);
            // Only a period declared after Weekly in PublicationPeriod wins over the day letters.
            // A trailing "weekly", or nothing, leaves the decision to the day count.
            if (probablePeriod != null && probablePeriod.ordinal() > PublicationPeriod.Weekly.ordinal()) {
                return probablePeriod;
            }

            if (scheduleDaysPattern.matcher(firstWorkWeek).matches()) {
                // The substring is always seven long, so len is always 7.
                int len = Math.min(7, firstWorkWeek.length());
                int cnt = 0;
                for (int i = 0; i < len; ++i) {
                    if (firstWorkWeek.charAt(i) != '-')
                        cnt++;
                }

                // A single active day, as in "-M-----", gives Weekly, and five or more, as in
                // "SMTWTF-", give Daily. Two to four days, as in "-MTW---", leave the result null.
                if (cnt == 1)
                    period = PublicationPeriod.Weekly;
                else if (cnt >= 5)
                    period = PublicationPeriod.Daily;
            }
        }
        return period;
    }

    public PublicationPeriod getFrequency() {
        return parseFrequency(schedule);
    }

    @Override
    public Object clone() {
        // If the superclass clone throws, the error is logged and null is returned, so callers
        // must handle a null copy.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * Uses the same two fields as equals, so equal publications hash alike.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (cid == null ? 0 : cid.hashCode());
        result = 31 * result + (issueDate == null ? 0 : issueDate.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Publication other = (Publication) obj;
        SimpleDateFormat dateFormat = DateFormats.defaultFormat;
        // Two entries with the same cid and issue date are equal even if every other field
        // differs.
        return Objects.equals(this.issueDate, other.issueDate) &&
                Objects.equals(this.cid, other.cid);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A titled entry prints as its title plus one trailing space, and an untitled one uses the
        // superclass text.
        if (!TextUtils.isEmpty(title)) {
            sb.append(title + " ");
        }
        if (sb.length() > 0)
            return sb.toString();
        return super.toString();
    }

    public MastheadInfo getMastheadInfo() {
        return masthead;
    }

    /** One of the user's favorites (title_is_favorite, read into locked). */
    public boolean isFavorite() {
        return locked;
    }

    public void setFavorite(boolean favorite) {
        locked = favorite;
    }

    @Override
    public String getServiceName() {
        // Returns null when no registered service has this serviceId, for example the default 0
        // left by fromCatalogEntry.
        Service service = AppContainer.peekInstance().getServiceManager().findById(serviceId);
        if (service != null)
            return service.getName();
        return null;
    }

    public String getAlternateCid() {
        // Falls back to cid, so the result is null only when both fields are null.
        return alternateCid == null ? cid : alternateCid;
    }

    public boolean hasLinkedCid() {
        if (TextUtils.isEmpty(linkedCid))
            return false;
        // cid must be non-null whenever linkedCid is set. A link pointing back to the entry's own
        // cid counts as no link.
        return !cid.equals(linkedCid);
    }

    public static boolean isAllDaysSchedule(String schedule) {
        // True for a missing schedule or for any text whose first seven characters fit the day
        // pattern, dashes included, so "-M-----" also passes.
        return TextUtils.isEmpty(schedule) || scheduleDaysPattern.matcher(schedule).matches();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPreviewUrl() {
        return null;
    }

    @Override
    public Date getIssueDate() {
        return issueDate;
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public String getSchedule() {
        return schedule;
    }

    @Override
    public int getIssueVersion() {
        return issueVersion;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    @Override
    public boolean getEnableSmart() {
        return smartEnabled;
    }

    @Override
    public String getExpungeVersion() {
        return expungeVersion;
    }

    @Override
    public boolean isSponsored() {
        return false;
    }

    @Override
    public boolean hasSupplements() {
        return supplementCount > 0;
    }

    @Override
    public boolean isRadioSupported() {
        // Kind 1 never supports radio, whatever the flags say, and other kinds need both the flag
        // and at least one radio item.
        return kind != 1 && radioAvailable && radioCount > 0;
    }

    public String getSummary() {
        // Never returns null, so callers can use the result without a check.
        return summary == null ? "" : summary;
    }

    public List<Service> getServices() {
        // Keyed by service name, so a service reached both directly and through sub-publications
        // appears once, with later puts replacing earlier ones. Hashtable rejects null keys, so a
        // service with a null name throws here, and the order of the returned list is not defined.
        Hashtable<String, Service> services = new Hashtable<>();
        Service service = AppContainer.peekInstance().getServiceManager().findById(serviceId);
        if (service != null) {
            services.put(service.getName(), service);
        }
        if (subPublications != null && !subPublications.isEmpty()) {
            for (Publication subPublication : subPublications) {
                List<Service> subPublicationServices = subPublication.getServices();
                for (Service subPublicationService : subPublicationServices) {
                    services.put(subPublicationService.getName(), subPublicationService);
                }
            }
        }
        return new ArrayList<>(services.values());
    }

    public List<Publication> getSubPublications() {
        // The created list is stored on the field, so items a caller adds to it persist.
        if (subPublications == null) {
            subPublications = new ArrayList<>();
        }
        return subPublications;
    }

    public String getShortTitle() {
        // The value is cached after the first call. Only a leading, case-sensitive "The " is
        // removed, so "The Times" becomes "Times". An empty or null title leaves the result null
        // and is rechecked on each call.
        if (shortTitle == null && !TextUtils.isEmpty(title)) {
            shortTitle = title.replaceFirst("^The ", "").trim();
        }
        return shortTitle;
    }

    /** The name publications are sorted by in the user's language: the title. */
    public String getLocalizedName() {
        return title;
    }
}
