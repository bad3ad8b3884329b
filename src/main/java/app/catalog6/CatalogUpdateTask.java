/*
 * Turns a parsed catalog XML tree into publications, countries, categories, regions and groups,
 * then replaces the stored catalog for one service with them. call() first walks the root's
 * children and fills the maps and lists handed to the constructor in place, so the caller's own
 * collections hold the results afterwards. It then copies per-title dates and version fields from
 * the existing newspapers table onto the matching new publications, so values kept in the database
 * carry over into the rebuilt rows. Last, inside one database transaction, it clears the old
 * catalog, inserts countries, categories, regions, newspapers, supplement links and groups, and
 * returns the newspapers list.
 */
package app.catalog6;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.catalog.Publication;

import app.data.CategoryDao;
import app.data.CountryDao;
import app.data.DbQueries;
import app.data.NewspaperDao;
import app.data.NewspaperSupplementDao;
import app.di4.AppContainer;
import logging.Logger;
import app.catalog4.DateFormats;
import app.xml.XmlNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class CatalogUpdateTask implements Callable {
    /**
     * Category name to Category; filled from top-level category elements and from each newspaper's
     * own category children, then inserted as categories.
     */
    public final HashMap categoriesByName;
    /**
     * Lowercase-insensitive key is not applied here: keys are the raw iso or ISOCode attribute
     * text, and newly met countries are added so every country referenced by a title gets
     * inserted.
     */
    public final HashMap countriesByIso;
    /**
     * Featured cid (lowercased) to its zero-based position in the FeaturedTitles list; an empty
     * map means no title is marked premium.
     */
    public final HashMap orderByCid;
    public final CategoryTreeParser source;
    public final XmlNode rootNode;
    public final List groups;
    /**
     * Region name to Category, shared by the basecontent-countries pass and by region elements
     * under each newspaper, so one Category instance is reused per region name.
     */
    public final HashMap regionsByName;
    /**
     * Receives one Publication per newspaper element, in document order; the same list is
     * persisted and returned.
     */
    public final List newspapers;

    @Override
    public final Object call() {
        CategoryTreeParser source = this.source;
        XmlNode rootNode = this.rootNode;
        HashMap orderByCid = this.orderByCid;
        HashMap categoriesByName = this.categoriesByName;
        List groups = this.groups;
        HashMap countriesByIso = this.countriesByIso;
        HashMap regionsByName = this.regionsByName;
        List newspapers = this.newspapers;
        // A null root skips parsing entirely, but the stored-state merge and the transaction below
        // still run against whatever the collections already hold.
        if (rootNode != null) {
            Iterator<XmlNode> iterator = rootNode.children.iterator();
            // Counts only newspaper elements: with elements groups, newspaper, categories,
            // newspaper, the two titles get updatedAt 0 and 1.
            long position = 0;
            while (iterator.hasNext()) {
                XmlNode node = iterator.next();
                switch (node.name) {
                    case "basecontent-countries":
                        for (XmlNode countryNode : node.children) {
                            // Only countries already in countriesByIso get their nested categories
                            // parsed; unknown iso codes are skipped here and can still be added
                            // later from a newspaper's countries block.
                            Country country = (Country) countriesByIso.get(countryNode.getAttribute("iso"));
                            if (country != null) {
                                // Nested entries go into regionsByName, with a Category built from
                                // the country's iso code passed as the third argument.
                                source.parseCategories(regionsByName, countryNode, new Category(country.isoCode, country.isoCode));
                            }
                        }
                        break;
                    case "basecontent-categories":
                    case "categories":
                        source.parseCategories(categoriesByName, node, null);
                        break;
                    case "newspaper":
                        Publication publication = new Publication();
                        publication.serviceId = source.service.serviceId;
                        // The cid is lowercased with Locale.US so lookups against FeaturedTitles,
                        // parents and group items, which are lowercased the same way, match
                        // regardless of the device locale.
                        publication.cid = node.getAttribute("cid").toLowerCase(Locale.US);
                        publication.title = node.getAttribute("title");
                        publication.coverUrl = node.getAttribute("parent-name");
                        // Each XML attribute is copied onto a Publication field as it stands;
                        // boolean attributes go through DateFormats.parseBoolean and numeric ones
                        // through DateFormats.parseInt.
                        publication.subscribed = DateFormats.parseBoolean(node.getAttribute("reading-allowed"));
                        publication.pinned = DateFormats.parseBoolean(node.getAttribute("printing-allowed"));
                        publication.archived = DateFormats.parseBoolean(node.getAttribute("export-allowed"));
                        publication.smartEnabled = DateFormats.parseBoolean(node.getAttribute("enable-smart"));
                        // This attribute is parsed with radix 16, while rate and the preview sizes
                        // below use radix 10.
                        publication.downloadCount = DateFormats.parseInt(node.getAttribute("image-background-color"), 16, -1);
                        publication.regionCode = node.getAttribute("media");
                        publication.radioPlaying = DateFormats.parseBoolean(node.getAttribute("is-right-to-left"));
                        publication.issueOrder = DateFormats.parseInt(node.getAttribute("rate"), 10, 0);
                        publication.shortName = node.getAttribute("supplement-name");
                        publication.schedule = node.getAttribute("schedule");
                        publication.hidden = DateFormats.parseBoolean(node.getAttribute("subscribed"));
                        publication.summary = node.getAttribute("countryISOCode");
                        publication.linkInfo = new Language(node.getAttribute("language"), node.getAttribute("languageISOCode"));
                        publication.category = node.getAttribute("languageISOCode");
                        publication.locked = DateFormats.parseBoolean(node.getAttribute("is-favorite"));
                        publication.free = DateFormats.parseBoolean(node.getAttribute("is-free"));
                        publication.linkedCid = node.getAttribute("parent-cid").toLowerCase(Locale.US);
                        publication.radioAvailable = DateFormats.parseBoolean(node.getAttribute("is-language-supported"));
                        // When the type attribute is absent, the Newspaper constant's name is
                        // used, so parse always receives a value.
                        publication.type = Publication.PublicationType.parse(DateFormats.getAttributeOrDefault(node, "type",
                                Publication.PublicationType.Newspaper.name()));
                        publication.orderIndex = DateFormats.parseInt(node.getAttribute("preview-width"), 10, 0);
                        publication.position = DateFormats.parseInt(node.getAttribute("preview-height"), 10, 0);
                        publication.publisher = node.getAttribute("regional-parent-cid");
                        publication.language = node.getAttribute("regional-parent-name");
                        publication.subtitle = node.getAttribute("alternative-names");
                        publication.alternateCid = node.getAttribute("slug");
                        Publication publication2 = publication;
                        newspapers.add(publication2);
                        // Records the title's position among newspaper elements in this document.
                        publication2.updatedAt = position;
                        position++;
                        // Child blocks fill lists that stay null until the first entry arrives, so
                        // a title with no parents, countries or categories keeps null rather than
                        // an empty list.
                        for (XmlNode child : node.children) {
                            switch (child.name) {
                                case "parents":
                                    for (XmlNode parentNode : child.children) {
                                        String parentCid = parentNode.getAttribute("cid").toLowerCase(Locale.US);
                                        // Empty parent cids are dropped; the rest become
                                        // supplement links written after the newspapers are
                                        // inserted.
                                        if (!TextUtils.isEmpty(parentCid)) {
                                            if (publication2.locations == null) {
                                                publication2.locations = new ArrayList<>();
                                            }
                                            publication2.locations.add(parentCid);
                                        }
                                    }
                                    break;
                                case "countries":
                                    for (XmlNode countryNode : child.children) {
                                        String isoCode = countryNode.getAttribute("ISOCode");
                                        Country country;
                                        // Reuses the Country already in the map for this code, so
                                        // two titles in the same country share one instance and
                                        // one inserted row.
                                        if (countriesByIso.containsKey(isoCode)) {
                                            country = (Country) countriesByIso.get(isoCode);
                                        } else {
                                            // The name loses one leading and one trailing
                                            // whitespace character: " France " becomes "France",
                                            // while "  Peru" keeps one leading space; the
                                            // constructor may then replace the name with a
                                            // localized one.
                                            country = new Country(source.service.serviceId,
                                                    countryNode.getAttribute("name").replaceAll("(^\\s)|(\\s$)", ""),
                                                    countryNode.getAttribute("ISOCode"));
                                            countriesByIso.put(isoCode, country);
                                        }
                                        if (publication2.variants == null) {
                                            publication2.variants = new ArrayList<>();
                                        }
                                        publication2.variants.add(country);
                                        for (XmlNode regionNode : countryNode.children) {
                                            // Only children named region are used; each is looked
                                            // up or created by name in regionsByName and appended
                                            // to the title's issues list.
                                            if (regionNode.name.equals("region")) {
                                                if (publication2.issues == null) {
                                                    publication2.issues = new ArrayList<>();
                                                }
                                                String regionName = regionNode.getAttribute("name");
                                                Category region;
                                                if (regionsByName.containsKey(regionName)) {
                                                    region = (Category) regionsByName.get(regionName);
                                                } else {
                                                    region = Category.factory.create(source.service.serviceId, regionNode);
                                                    regionsByName.put(regionName, region);
                                                }
                                                publication2.issues.add(region);
                                            }
                                        }
                                    }
                                    break;
                                case "basecontent-categories":
                                case "categories":
                                    for (XmlNode categoryNode : child.children) {
                                        if (publication2.editions == null) {
                                            publication2.editions = new ArrayList<>();
                                        }
                                        String name = categoryNode.getAttribute("name");
                                        // The first category seen under a name is registered with
                                        // order forced to 0; the title itself always gets a
                                        // separately created Category for every child, even when
                                        // the name was already known.
                                        if (!categoriesByName.containsKey(name)) {
                                            Category category = Category.factory.create(source.service.serviceId, categoryNode);
                                            category.order = 0;
                                            categoriesByName.put(name, category);
                                        }
                                        publication2.editions.add(Category.factory.create(source.service.serviceId, categoryNode));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case "groups":
                        for (XmlNode groupNode : node.children) {
                            CatalogGroup catalogGroup = new CatalogGroup();
                            catalogGroup.id = source.service.serviceId;
                            // min-items is read from the enclosing groups element, not from each
                            // group, so every group in one block shares the value; a missing or
                            // non-numeric value makes Integer.parseInt throw out of call() before
                            // anything is stored.
                            catalogGroup.minItems = Integer.parseInt(node.getAttribute("min-items"));
                            catalogGroup.name = groupNode.getAttribute("name");
                            for (XmlNode itemNode : groupNode.children) {
                                catalogGroup.cids.add(itemNode.getAttribute("cid").toLowerCase(Locale.US));
                            }
                            // Groups without any item cids are dropped.
                            if (!catalogGroup.cids.isEmpty()) {
                                groups.add(catalogGroup);
                            }
                        }
                        break;
                    case "FeaturedTitles":
                        String featuredText = node.text;
                        if (!TextUtils.isEmpty(featuredText)) {
                            // Entries are lowercased but not trimmed; "A,b,c" gives a→0, b→1, c→2,
                            // and a repeated cid keeps its last index.
                            String[] featuredCids = featuredText.split(",");
                            int index = -1;
                            for (String featuredCid : featuredCids) {
                                index++;
                                orderByCid.put(featuredCid.toLowerCase(Locale.US), index);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            rootNode.reset();
        }
        // A Hashtable indexed by cid lets each stored row find its new Publication in one lookup;
        // rows for cids absent from this download are ignored.
        NewspaperDao newspaperDao = AppContainer.peekInstance().getNetworkClient();
        long serviceId = source.service.serviceId;
        if (newspapers != null && !newspapers.isEmpty()) {
            Hashtable hashtable = new Hashtable();
            for (Object obj : newspapers) {
                hashtable.put(((Publication) obj).cid, obj);
            }
            // Reads only this service's rows; the column order fixes the indexes 0 to 6 used
            // below.
            Cursor cursor = DbQueries.query(AppContainer.peekInstance().databaseHelper.getDatabase(), "newspapers", new String[]{"cid", "date_latest", "date_activated", "issue_version", "expunge_version", "radio_disabled", "layout_version"}, NewspaperDao.defaultServiceClause(new Long[]{serviceId}), null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String cid = cursor.getString(0);
                        long dateLatest = cursor.getLong(1);
                        long dateActivated = cursor.getLong(2);
                        int issueVersion = cursor.getInt(3);
                        String expungeVersion = cursor.getString(4);
                        int radioDisabled = cursor.getInt(5);
                        int layoutVersion = cursor.getInt(6);
                        Publication storedPublication = (Publication) hashtable.get(cid);
                        if (storedPublication != null) {
                            // Keeps the later of the two dates and ignores a stored 0: stored 100
                            // against a parsed 50 yields 100, while a parsed 200 stays 200.
                            if (dateLatest > 0 && (storedPublication.issueDate == null || storedPublication.issueDate.getTime() < dateLatest)) {
                                storedPublication.issueDate = new Date(dateLatest);
                            }
                            if (dateActivated > 0 && (storedPublication.expiryDate == null || storedPublication.expiryDate.getTime() < dateActivated)) {
                                storedPublication.expiryDate = new Date(dateActivated);
                            }
                            // Unlike the dates, these four fields are taken from the stored row
                            // unconditionally.
                            storedPublication.issueVersion = issueVersion;
                            storedPublication.expungeVersion = expungeVersion;
                            storedPublication.kind = radioDisabled;
                            storedPublication.radioCount = layoutVersion;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        SQLiteDatabase database = AppContainer.peekInstance().databaseHelper.getDatabase();
        // Without a database nothing is written, but the parsed newspapers are still returned.
        if (database != null) {
            try {
                database.beginTransaction();
                // Clearing inside the transaction means a later failure rolls the deletion back
                // too, leaving the previous catalog intact.
                source.catalog.clear(database);
                if (!orderByCid.isEmpty()) {
                    Iterator featuredIterator = newspapers.iterator();
                    while (featuredIterator.hasNext()) {
                        Publication featuredPublication = (Publication) featuredIterator.next();
                        // premium is true only for featured cids, and rank takes the featured
                        // index looked up from the same map.
                        featuredPublication.premium = orderByCid.containsKey(featuredPublication.cid);
                        featuredPublication.rank = (Integer) orderByCid.get(featuredPublication.cid);
                    }
                }
                CountryDao.insertAll(database, countriesByIso.values());
                CategoryDao.insertAll(database, categoriesByName.values());
                CategoryDao.insertAll(database, regionsByName.values());
                newspaperDao = AppContainer.peekInstance().getNetworkClient();
                newspaperDao.insertNewspapers(database, newspapers);
                Iterator publicationIterator = newspapers.iterator();
                while (publicationIterator.hasNext()) {
                    Publication publication4 = (Publication) publicationIterator.next();
                    String linkedCid = publication4.linkedCid;
                    // The parent-cid becomes an extra supplement link unless it is empty, equals
                    // the title's own cid or is already listed: cid a, parent-cid b, locations [c]
                    // gives [c, b].
                    if (!TextUtils.isEmpty(linkedCid) && !publication4.cid.equals(linkedCid)) {
                        if (publication4.locations == null) {
                            publication4.locations = new ArrayList<>();
                        }
                        if (!publication4.locations.contains(linkedCid)) {
                            publication4.locations.add(linkedCid);
                        }
                    }
                    ArrayList locations = publication4.locations;
                    // Titles that end with no links write no supplement rows.
                    if (locations != null && !locations.isEmpty()) {
                        NewspaperSupplementDao.insertAll(database, publication4.cid, source.service.serviceId, publication4.locations);
                    }
                }
                Iterator groupIterator = groups.iterator();
                while (groupIterator.hasNext()) {
                    CatalogGroup catalogGroup2 = (CatalogGroup) groupIterator.next();
                    // Each group is handed to insert2 while the transaction is still open.
                    AppContainer.peekInstance().searchClient.get().insert2(catalogGroup2);
                }
                // Reached only when every insert above succeeded; otherwise endTransaction rolls
                // everything back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is logged and not rethrown, so call() still returns the newspapers
                // list after a failed write.
                Logger.log(e);
            } finally {
                database.endTransaction();
            }
        }
        return newspapers;
    }

    /**
     * The collections are stored by reference and filled during call(), so the caller reads the
     * results from the same objects.
     */
    public CatalogUpdateTask(final CategoryTreeParser categoryTreeParser, final XmlNode xmlNode, final HashMap orderByCid, final HashMap categoriesByName, final List groups, final HashMap countriesByIso, final HashMap regionsByName, final List newspapers) {
        this.source = categoryTreeParser;
        this.rootNode = xmlNode;
        this.orderByCid = orderByCid;
        this.categoriesByName = categoriesByName;
        this.groups = groups;
        this.countriesByIso = countriesByIso;
        this.regionsByName = regionsByName;
        this.newspapers = newspapers;
    }
}
