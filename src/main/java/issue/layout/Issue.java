package issue.layout;

import com.google.gson.JsonObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.consumers.MyLibraryItem;
import app.di4.AppContainer;
import json.JsonUtils;
import logging.Logger;

/**
 * One issue of a publication, named by its issue code: four characters of the publication cid,
 * the yyyyMMdd issue date, then the edition; the downloaded copy, when there is one, is looked up
 * in the library by that code.
 */
public class Issue {
    /** Server flags of the issue the article comes from. */
    public static final class Info {
        public boolean restricted;
    }

    public String issueCode;
    /** The issue's display name. */
    public String name;
    public String title;
    public String catalogTitle;
    public int versionNumber;
    public String language;
    public String cid;
    public Date issueDate;
    public String smartVersion;
    public Info issueInfo;

    public Issue() {
    }

    public Issue(String issueCode, String title) {
        this.issueCode = issueCode;
        this.title = title;
        this.cid = cidFromIssueCode(issueCode);
        this.issueDate = dateFromIssueCode(issueCode);
    }

    public static String cidFromIssueCode(String issueCode) {
        return issueCode != null && issueCode.length() >= 4 ? issueCode.substring(0, 4) : issueCode;
    }

    static Date dateFromIssueCode(String issueCode) {
        if (issueCode == null || issueCode.length() < 12) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueCode.substring(4, 12));
        } catch (ParseException e) {
            Logger.log(e);
            return null;
        }
    }

    /** The issue object of an article or share answer: issue code, title, language, restriction. */
    public static Issue parse(JsonObject json) {
        Issue issue = new Issue(JsonUtils.getString(json, null, "Id", "id", "IssueId", "issueId"),
                JsonUtils.getString(json, "", "Title", "title"));
        issue.language = JsonUtils.getString(json, null, "Language", "language");
        issue.issueInfo = new Info();
        issue.issueInfo.restricted = JsonUtils.getBoolean(json, "Restricted");
        return issue;
    }

    public static Issue fromJson(JsonObject json) {
        return parse(json);
    }

    public String getId() {
        return issueCode;
    }

    /** The address of the preview image of a page of this issue on the service's server. */
    public String getPagePreview(com.evsanor.pressreader.android.core.Service service, int pageNumber) {
        String base = service != null && service.getUrl() != null ? service.getUrl() : "";
        if (!base.isEmpty() && !base.endsWith("/")) base += "/";
        return base + String.format(java.util.Locale.US, "v1/issues/%s/pages/%d/preview", getIssueId(), pageNumber);
    }

    public String getIssueId() {
        return issueCode;
    }

    public String getIssueKey() {
        return issueCode;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return issueDate == null ? getTitle() : getTitle() + " " + formatDate("MMM d, yyyy", Locale.getDefault());
    }

    public Date getDate() {
        return issueDate;
    }

    public String getSourceName() {
        return cid;
    }

    public String getDateString() {
        return formatDate("yyyyMMdd", Locale.US);
    }

    public String formatDate(String pattern, Locale locale) {
        return issueDate == null ? "" : new SimpleDateFormat(pattern, locale).format(issueDate);
    }

    public String getSmartVersion() {
        return smartVersion;
    }

    public Info getIssueInfo() {
        return issueInfo;
    }

    public MyLibraryItem getLibraryItem() {
        return issueCode == null ? null : AppContainer.peekInstance().getLibraryManager().findByIssueCode(issueCode);
    }

    /** The files of the issue's library item on disk; null while the issue has no item. */
    public storage.ItemStorage getStorage() {
        MyLibraryItem item = getLibraryItem();
        return item != null ? new storage.ItemStorage(item.getStorageDir(true)) : null;
    }

    /** The downloaded PDF of this issue, or null when it has none. */
    public File getPdfDocument() {
        MyLibraryItem item = getLibraryItem();
        return item != null && item.isPdfValid() ? item.getPdfFile() : null;
    }

    /** The publication (cid) this issue belongs to. */
    public String getPublicationId() {
        return getCid();
    }

    /** The issue's logo images stored with its library item; null while the issue has no item. */
    public LogoFiles getLogoFiles() {
        MyLibraryItem item = getLibraryItem();
        if (item == null) {
            return null;
        }
        File dir = item.getStorageDir(true);
        return new LogoFiles(new File(dir, "logo_dark.png"), new File(dir, "logo_light.png"));
    }

    /** The logo for dark themes (white image) and for light themes (colour image). */
    public static final class LogoFiles {
        private final File darkFile;
        private final File lightFile;

        public LogoFiles(File darkFile, File lightFile) {
            this.darkFile = darkFile;
            this.lightFile = lightFile;
        }

        public File getDarkFile() {
            return darkFile;
        }

        public File getLightFile() {
            return lightFile;
        }
    }

    /** The masthead of the issue's publication in the catalog; null when the catalog has none. */
    private com.evsanor.pressreader.android.core.catalog.MastheadInfo getMasthead() {
        com.evsanor.pressreader.android.core.catalog.Publication publication = AppContainer.peekInstance().getNetworkClient().findPublication(null, getCid());
        return publication != null ? publication.getMastheadInfo() : null;
    }

    public boolean hasLogoUrl() {
        com.evsanor.pressreader.android.core.catalog.MastheadInfo masthead = getMasthead();
        return masthead != null && masthead.colorImageId != null && !masthead.colorImageId.isEmpty();
    }

    public boolean hasDarkLogoUrl() {
        com.evsanor.pressreader.android.core.catalog.MastheadInfo masthead = getMasthead();
        return masthead != null && masthead.whiteImageId != null && !masthead.whiteImageId.isEmpty();
    }

    /** The colour masthead image at the given height in pixels; null when there is none. */
    public String getLogoUrl(int height) {
        return hasLogoUrl() ? logoUrl(getMasthead().colorImageId, height) : null;
    }

    /** The white masthead image (for dark themes) at the given height; null when there is none. */
    public String getDarkLogoUrl(int height) {
        return hasDarkLogoUrl() ? logoUrl(getMasthead().whiteImageId, height) : null;
    }

    private static String logoUrl(String imageId, int height) {
        return images.ImageUrlBuilder.buildImageUrl(images.ImageUrlBuilder.getImageServer(), imageId) + "?encoding=png&height=" + height;
    }

    /** The issue's key, as thumbnail addresses name it. */
    public String getKey() {
        return getIssueKey();
    }

    /** The issue's version number. */
    public int getVersion() {
        return versionNumber;
    }
}
