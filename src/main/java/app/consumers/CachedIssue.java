/*
 * Rebuilds a library item for an issue already on disk from its cache directory and an id, reading
 * its metadata from an XML queue file named after that id under the storage directory. The
 * constructor seeds the state flags and validates files, binds android.sax listeners to the root's
 * child elements, parses once, and then copies the results into the item's fields. The layout,
 * pages and document files all live under issues/<id>/ in the same storage directory.
 * observeLayout loads the layout lazily, off the calling thread, through IssueRefreshCallable.
 */
package app.consumers;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.SAXException;

import app.account.ValueHolder;
import issue.layout.IssueLayout;
import timber.log.Timber;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Single;

public final class CachedIssue extends MyLibraryItem {

    /** The password of the cached issue's files, as the launch intent gives it. */
    public String password;

    /** The parent publication's name, from the queue file's parent-name. */
    public String summary;

    public CachedIssue(String cacheDir, long lastAccess) {
        this.cacheDir = new File(cacheDir);
        // lastAccess doubles as the issue id in every path below, so for 42 the queue file is
        // queue/42.xml.
        this.lastAccess = lastAccess;
        this.stateFlags.set(requiredFlags);
        validateFiles();

        File queue = new File(
                getStorageDir(true),
                "queue/" + this.lastAccess + ".xml");

        try (FileInputStream is = new FileInputStream(queue)) {
            // Listeners hang under a root named m plus the id, so for id 42 the file's top element
            // must be m42 for any field to be filled.
            RootElement master = new RootElement("m" + this.lastAccess);
            final Element issueId = master.getChild("issue-id");
            issueId.setEndTextElementListener(body -> this.issueCode = body);
            final Element title = master.getChild("title");
            title.setEndTextElementListener(new IssueTitleListener(this));
            final Element smart = master.getChild("enable-smart");
            smart.setEndTextElementListener(new BooleanElementListener(this, 1));
            final Element parent = master.getChild("parent-name");
            parent.setEndTextElementListener(new FlagOrTextElementListener(this, 1));
            final Element countryCode = master.getChild("country");
            // All whitespace is stripped, so a padded or wrapped country value still yields a
            // compact code.
            countryCode.setEndTextElementListener(body -> this.subtitle = body.replaceAll("\\s", ""));
            final Element languageCode = master.getChild("language");
            languageCode.setEndTextElementListener(body -> this.label = body);
            final Element disallowSmart = master.getChild("pelridor-disabled");
            disallowSmart.setEndTextElementListener(
                    new FlagElementListener(this, 1));
            final Element cert = master.getChild("Certificate");
            cert.setEndTextElementListener(body -> this.sourceId = body);
            final Element locked = master.getChild("EncryptionType");
            locked.setEndTextElementListener(body -> {
                try {
                    // The text is trimmed before parsing; a non-numeric value is logged and leaves
                    // priority unchanged.
                    this.priority = Integer.parseInt(body.trim());
                } catch (NumberFormatException e) {
                    Timber.e(e);
                }
            });

            final Element docInfo = master.getChild("DocumentInfo");
            final Element revert = docInfo.getChild("IsRightToLeft");
            // Case-insensitive, so true or TRUE sets hasAccess and any other text clears it.
            revert.setEndTextElementListener(body -> this.hasAccess = "true".equalsIgnoreCase(body));
            // Starts at 0, so pageCount ends as 0 if no Page element changes the holder.
            final ValueHolder pageCount = new ValueHolder<>(Integer.valueOf(0));
            final Element pages = docInfo.getChild("Pages");
            pages.getChild("Page").setEndTextElementListener(
                    new FlagOrCounterElementListener(pageCount, 1));

            // The listeners above fill fields during this call. A missing file or malformed XML
            // throws before the assignments below run, so only the fields set before the failure
            // keep their values.
            Xml.parse(is, Xml.Encoding.UTF_8, master.getContentHandler());
            this.pageCount = (Integer) pageCount.value;
            this.accessLevel = 1;
            this.isLegacy = true;
            this.isHiddenFromShelf = true;
            this.isHidden = true;
            this.commentsDisabled = true;
            this.isAvailable = true;
            this.isHighlighted = true;
            this.isBookmarked = true;
            this.isCommentable = true;
            this.isDownloadable = true;
            this.isSubscribed = true;
            this.isDeleted = true;
            this.isFavorite = true;
            this.isOfflineOnly = true;
            this.isRead = true;
            this.isLocked = true;
            this.isSelected = true;
            this.hideComments = true;
        } catch (SAXException | IOException e) {
            Timber.e(e);
        }
    }

    @Override
    public final File getLayoutFile() {
        return new File(getStorageDir(true), "issues/" + lastAccess + "/layout");
    }

    @Override
    public final File getPagesFile() {
        return new File(getStorageDir(true), "issues/" + lastAccess + "/pages");
    }

    @Override
    public final File getPdfFile() {
        // For id 42 this is issues/42/42.pdn.
        return new File(
                getStorageDir(true),
                "issues/" + lastAccess + "/" + lastAccess + ".pdn");
    }

    @Override
    public final Single<IssueLayout> observeLayout(boolean forceReload) {
        // The work runs on the computation scheduler; forceReload makes the callable load again
        // even when a layout is already cached.
        return Single.fromCallable(new IssueRefreshCallable(this, forceReload))
                .subscribeOn(Schedulers.computation());
    }
}
