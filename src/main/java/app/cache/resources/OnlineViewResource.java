/*
 * Describes each downloadable web resource the app knows by name: where its files live on disk,
 * which file shows it is downloaded, whether it is in use, and the base URLs listed for it. A
 * fixed set of instances is built once during static initialisation and registered in
 * resourcesByName. Subclasses change the name, the enabled flag or the download and directory
 * checks. Every constructor reads a stored version through AppContainer, so the container must
 * exist before this class is first touched.
 */
package app.cache.resources;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.StorageUtils;
import com.evsanor.zubeteandroid.R;

import ep.odyssey.PdfDocument;

import app.catalog6.Language;
import app.di4.AppContainer;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineViewResource
    {
    public final static OnlineViewResource ONLINE_VIEW_FILES = new OnlineViewResource("online-view-files");
    private final static OnlineViewResource ONLINE_VIEW_FONTS = new OnlineViewResource("online-view-fonts");
    private final static DialogsType DIALOGS = new DialogsType();
    public final static PdfFontsType PDF_FONTS_FILES = new PdfFontsType();
    public final static OnlineViewType ONLINE_VIEW = new OnlineViewType();
    public final static BookServicesType BOOK_SERVICES = new BookServicesType();
    public final static BookEventsType BOOK_EVENTS = new BookEventsType();
    public final static BookCatalogType BOOK_CATALOG = new BookCatalogType();
    public final static BookAccessType BOOK_ACCESS = new BookAccessType();
    public final static BookPurchaseType BOOK_PURCHASE = new BookPurchaseType();
    public final static BookUsersType BOOK_USERS = new BookUsersType();
    private final static PublicationsCatalogType PUBLICATIONS_CATALOG = new PublicationsCatalogType();
    public final static UploadLogsType UPLOAD_LOGS = new UploadLogsType();
    public final static ApiV2Type API_V2_URL = new ApiV2Type();
    /**
     * Not a resource and not in resourcesByName; it only reports the device's language code.
     */
    public final static CurrentLanguage currentLanguage = new CurrentLanguage();

    /**
     * Base URLs listed for this resource, the first one preferred; getFirstPath reads it under its
     * own lock.
     */
    final public ArrayList<String> paths = new ArrayList<>();
    public final String name;
    /**
     * Version last stored for this name in shared preferences, or "0" when none has been stored.
     */
    public String version;
    public String baseUrl = "";
    /**
     * Names the directory under resources that holds the files; equal to name except for
     * online-view-fonts, which lives inside online-view-files.
     */
    public String parentName;
    /**
     * File or folder whose presence in the directory counts as downloaded; when empty, the
     * directory itself is checked.
     */
    public String entryFile;
    public boolean enabled = true;

    /**
     * Filled by the static block below with all fourteen resource constants, keyed by name; static
     * fields initialise in text order, so the instances exist before the block runs.
     */
    public final static ConcurrentHashMap<String, OnlineViewResource> resourcesByName = new
            ConcurrentHashMap<>();

    static
        {
        resourcesByName.put(ONLINE_VIEW_FILES.name, ONLINE_VIEW_FILES);
        resourcesByName.put(ONLINE_VIEW_FONTS.name, ONLINE_VIEW_FONTS);
        resourcesByName.put(DIALOGS.name, DIALOGS);
        resourcesByName.put(PDF_FONTS_FILES.name, PDF_FONTS_FILES);
        resourcesByName.put(ONLINE_VIEW.name, ONLINE_VIEW);
        resourcesByName.put(BOOK_SERVICES.name, BOOK_SERVICES);
        resourcesByName.put(BOOK_CATALOG.name, BOOK_CATALOG);
        resourcesByName.put(BOOK_ACCESS.name, BOOK_ACCESS);
        resourcesByName.put(BOOK_PURCHASE.name, BOOK_PURCHASE);
        resourcesByName.put(BOOK_USERS.name, BOOK_USERS);
        resourcesByName.put(PUBLICATIONS_CATALOG.name, PUBLICATIONS_CATALOG);
        resourcesByName.put(BOOK_EVENTS.name, BOOK_EVENTS);
        resourcesByName.put(UPLOAD_LOGS.name, UPLOAD_LOGS);
        resourcesByName.put(API_V2_URL.name, API_V2_URL);
        }

    public OnlineViewResource(String name)
        {
        this.name = name;
        parentName = name;

        final Context context = AppContainer.peekInstance().context;
        version = context.getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE)
                .getString(name, "0");
        if ("online-view-fonts".equalsIgnoreCase(name))
            {
            parentName = "online-view-files";
            entryFile = "fonts";
            }
        else if ("online-view-files".equalsIgnoreCase(name))
            {
            entryFile = "ftvhtmlmain.html";
            }
        }

    /**
     * Returns the integer at idx, or 0 when idx is past the end, the entry is empty or the entry
     * is not a number, the last case being logged; for ["3", "", "x"], indexes 0, 1, 2 and 3 give
     * 3, 0, 0 and 0.
     */
    public static int parseIntAt(int idx, String[] strings)
        {
        if (idx < strings.length && !TextUtils.isEmpty(strings[idx]))
            try
                {
                return Integer.parseInt(strings[idx]);
                }
            catch (NumberFormatException e)
                {
                Logger.log(e);
                }
        return 0;
        }

    /**
     * The path is fallback files dir / dataDirName / resources / parentName, so online-view-fonts
     * shares the online-view-files directory.
     */
    public File getDirectory()
        {
        File appFilesDirectory = StorageUtils.getFallbackDirectory(StorageUtils.appContext);
        File baseDirectory = new File(appFilesDirectory, StorageUtils.dataDirName);
        return new File(baseDirectory, new StringBuilder("resources/").append(parentName).toString());
        }

    public final String getFirstPath()
        {
        synchronized (paths)
            {
            return paths.isEmpty() ? null : paths.get(0);
            }
        }

    public boolean isDownloaded()
        {
        // For online-view-fonts this checks the fonts entry inside the online-view-files
        // directory.
        if (!TextUtils.isEmpty(entryFile))
            return new File(getDirectory(), entryFile).exists();
        else
            return getDirectory().exists();
        }

    public boolean isEnabled() {
        // The two online-view file resources count as enabled whatever their flag; every other
        // resource follows enabled, which most subclasses here set to false.
        return name.equals(ONLINE_VIEW_FILES.name) || name.equals(ONLINE_VIEW_FONTS.name) ? true: enabled;
    }

    public static final class OnlineViewType extends OnlineViewResource
        {
        public OnlineViewType()
            {
            super("online-view");
            enabled = false;
            }

        /**
         * Tries the service's email value, then the first listed path, then the online_services
         * string resource, and returns the first of these that is not empty, or the resource value
         * whatever it holds.
         */
        public final String getServiceBaseUrl(Service service)
            {
            String baseUrl = service != null ? service.email : null;
            if (TextUtils.isEmpty(baseUrl))
                baseUrl = getFirstPath();
            if (TextUtils.isEmpty(baseUrl))
                baseUrl = AppContainer.peekInstance().context.getResources().getString(R.string.online_services);
            return baseUrl;
            }

        /**
         * Appends fileUrl and the URL-encoded token straight after the base, so the base must end
         * with its separator: base "B/", file "f.pdf" and token "a b" give
         * "B/f.pdf?accessToken=a%20b"; returns null when no base is found.
         */
        public final String buildFileUrl(Service service, String accessToken, String fileUrl) {
            String baseUrl = getServiceBaseUrl(service);
            if (TextUtils.isEmpty(baseUrl))
                return null;
            final String encodedAccessToken = Uri.encode(accessToken);
            return new StringBuilder().append(baseUrl).append(String.format("%s?accessToken=%s", fileUrl, encodedAccessToken)).toString();
        }

        /**
         * Builds base + "auth/?ticket=T&lng=L", where L is the normalised language of the default
         * locale, or returns null when no base is found.
         */
        public final String buildAuthUrl(Service service, String ticket)
            {
            String baseUrl = getServiceBaseUrl(service);
            if (TextUtils.isEmpty(baseUrl))
                return null;
            final String languageCode = Language.normalizeIsoCode(Locale.getDefault().getLanguage());
            return new StringBuilder().append(baseUrl).append(String.format("auth/?ticket=%s&lng=%s", ticket, languageCode)).toString();
            }
        }

    public static final class PdfFontsType extends OnlineViewResource
        {
        public PdfFontsType()
            {
            super("pdf-fonts-files");
            }

        @Override
        public boolean isEnabled()
            {
            // Enabled exactly when the PDF engine reports support, regardless of the enabled flag.
            return PdfDocument.isPDFSupported();
            }

        @Override
        public boolean isDownloaded()
            {
            // Counts as downloaded only when the directory exists and holds at least one entry;
            // list returns null when the path is not a directory.
            File pdfFontsDir = getDirectory();
            String list[] = pdfFontsDir.list();
            return pdfFontsDir.exists() && list != null && list.length > 0;
            }
        }

    public final static class DialogsType extends OnlineViewResource {

        public DialogsType() {
            super("dialogs");
            entryFile = "alert3.html";
        }

        @Override
        public File getDirectory() {
            // Prefers the base directory when it holds platformAdapter.js, then its dialogs_new
            // subfolder when that one does, and otherwise falls back to the base directory.
            File dir = super.getDirectory();
            if (new File(dir, "platformAdapter.js").exists())
                return dir;
            else {
                File updatedDir = new File(dir, "dialogs_new");
                if (new File(updatedDir, "platformAdapter.js").exists())
                    return updatedDir;
                return dir;
            }
        }

        @Override
        public boolean isDownloaded() {
            // Checks alert3.html in whichever directory getDirectory picked, so files in
            // dialogs_new are found too.
            return new File(getDirectory(), "alert3.html").exists();
        }
    }
    public final static class BookServicesType extends OnlineViewResource {

        public BookServicesType() {
            super("book-services");
            enabled = false;
        }
    }
    public final static class BookCatalogType extends OnlineViewResource {
        public BookCatalogType() {
            super("book-catalog-services");
            enabled = false;
        }
    }
    public final static class BookAccessType extends OnlineViewResource {
        public BookAccessType() {
            super("book-access-services");
            enabled = false;
        }
    }
    public final static class BookPurchaseType extends OnlineViewResource {
        public BookPurchaseType() {
            super("book-purchase-services");
            enabled = false;
        }
    }
    public final static class BookUsersType extends OnlineViewResource {
        public BookUsersType() {
            super("book-users-services");
            enabled = false;
        }
    }
    public final static class PublicationsCatalogType extends OnlineViewResource {
        public PublicationsCatalogType() {
            super("publications-catalog-service");
            enabled = false;
        }
    }
    public final static class BookEventsType extends OnlineViewResource {
        public BookEventsType() {
            super("book-events-services");
            enabled = false;
        }
    }
    public final static class UploadLogsType extends OnlineViewResource {
        public UploadLogsType() {
            super("upload-logs");
            enabled = false;
        }
    }
    /** The base URL of the v2 API, as the base-url list names it. */
    public final static class ApiV2Type extends OnlineViewResource {
        public ApiV2Type() {
            super("api-v2");
        }

        public String getValue() {
            // Returns the first listed path, or null when none has been listed yet.
            return getFirstPath();
        }
    }

    /** The language of the device, as the services name it. */
    public final static class CurrentLanguage {
        public String getLanguageCode() {
            return Language.normalizeIsoCode(Locale.getDefault().getLanguage());
        }
    }
    

    /** The publications catalog service, whose URL the publications hub's region lists come from. */
    public final static OnlineViewResource regionResource = PUBLICATIONS_CATALOG;
}
