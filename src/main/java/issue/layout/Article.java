/*
 * Models one article on an issue page: its text blocks, page rectangles, media, tags, comments and
 * source metadata. Pieces of one story point to each other through prevArticle and nextArticle,
 * and getRelatedArticles walks those links into an ordered list. Most getters build on that list,
 * either to merge text and media from every piece or to borrow a caption, preview or summary from
 * another piece when this piece has none. A borrowed block is remembered in a matching cache
 * field. Text lines are loaded lazily from a zip file by loadLines, which may also build a version
 * with soft hyphens added.
 */
package issue.layout;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.layout.ArticleSource;
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.di4.AppContainer;
import files.FileUtils;
import logging.Logger;
import app.article.Comment;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;

/**
 * Implements Cloneable so that copy() and clone() can use Object.clone. That copy is shallow, so
 * the lists and text blocks stay shared between the copy and this article.
 */
public final class Article implements Cloneable {
    /**
     * getTitle falls back to this value when displayTitle is empty, and getArticleId reads it from
     * the lead piece.
     */
    public String articleId;
    /** The ad settings the article is shown with, when its feed gave any. */
    public Object adConfig;

    /** The key the article is known by in views and caches: its slug source. */
    public String getKey() {
        return getSlugSource();
    }

    /** The language code the article's automatic translation is looked up by. */
    public String getTranslationKey() {
        return lang;
    }
    public TextBlock captionLines;
    public TextBlock captionCache;
    public Page bodyRect;
    public List<String> authors;
    public TextBlock summaryLines;
    public TextBlock summaryCache;
    public boolean isFavorite;
    public IssueLayout layout;
    public Issue issue;
    public String issueId;
    public String issueName;
    public String lang = "";
    public ArticleLayout mediaInfo;
    /**
     * Written only inside loadLines while holding the lock. It is volatile so that the unlocked
     * null check there sees a list that has been fully assigned.
     */
    public volatile List<TextBlock> lines;
    /**
     * When the zip has no hyphenation entry, this is the same list as lines. It stays null if
     * reading fails before hyphenation finishes, and getTextLines then falls back to lines.
     */
    public List<TextBlock> hyphenatedLines;
    public Page imageRect;
    public boolean isLeadArticle;
    public ArrayList pageList;
    public ArrayList imageList;
    public ArrayList mediaList;
    public int pageCount;
    public TextBlock previewLines;
    public JsonElement jsonPayload;
    public TextBlock headlineLines;
    public TextBlock previewCache;
    /**
     * When set, the source takes precedence over issue for the slug prefix, the date string and
     * the source name.
     */
    public ArticleSource source;
    public String sourcePath;
    public TextBlock subheadLines;
    public TextBlock bodyLines;
    public ArrayList<Comment> comments;
    public LineRef link;
    /**
     * isTextOnly is true only for this default value, so a new article counts as text only until a
     * loader changes type.
     */
    public int type = 2;
    public boolean visible = true;
    public float aspectRatio;
    /**
     * Filled on the first call to getPreviewText and not cleared by this class, so lines loaded
     * after that first call do not change the preview.
     */
    public String cachedText;

    @Deprecated
    public String legacyTitle;

    public String displayTitle;
    public HomeFeedSection homeFeedSection;
    // Names of the bookmark collections holding this article, as analytics reports them; a set, as
    // read later adds its id both before and after the server confirms.
    public java.util.Set<String> collections = new java.util.LinkedHashSet<>();
    public List<String> mCollectionNames;
    public HashSet tagSet;
    public HashSet tagIds = new HashSet();
    public ArrayList contentBlocks;
    public List<ArticleLink3> images = new ArrayList();
    /**
     * getBounds merges these page rectangles into one bounding Rect.
     */
    public final ArrayList rects = new ArrayList();
    public List<Attachment> attachments = new ArrayList();
    /**
     * The link to the previous piece; with nextArticle it forms the chain that getRelatedArticles
     * follows in both directions.
     */
    public ArticleLink prevArticle;
    public ArticleLink nextArticle;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public String sectionName;
    public String sectionId;
    public List<ArticleLayout> sections = new ArrayList();
    public ArrayList relatedIds;

    public ArticleStats stats = new ArticleStats();
    /** The article's classification tags (classification.tags). */
    public List<ArticleTag> tags = new ArrayList<>();
    public double score;

    /**
     * Returns null for a null or empty list. Otherwise it starts from the first rectangle and
     * grows it to cover each of the rest. For example, (0,0,10,10) and (5,5,20,20) give
     * (0,0,20,20).
     */
    public static Rect unionRect(List<PageRect> rects) {
        Rect rect = null;

        if (rects == null || rects.isEmpty())
            return rect;

        for (PageRect pr : rects) {
            if (rect == null) {
                rect = pr.toRect();
            } else {
                rect.union(pr.toRect());
            }
        }

        return rect;
    }

    /**
     * Returns false when the restrictedArticles flag is off. With the flag on, an issue whose info
     * is marked restricted gives false. Otherwise the result is true only when stats.locked is
     * false.
     */
    public final boolean isRestricted() {
        if (AppContainer.peekInstance().getAppConfiguration().flags.restrictedArticles) {
            if (!(this.issue == null || this.issue.getIssueInfo() == null || !this.issue.getIssueInfo().restricted)) {
                return false;
            }
            if (!this.stats.locked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses double-checked locking, so concurrent callers load the lines only once. A null or empty
     * sourcePath stores an empty list and ends the load.
     */
    public final void loadLines(ZipFile xpsFile) {
        if (this.lines == null) {
            synchronized (this) {
                if (this.lines == null) {
                    List<TextBlock> loaded = new ArrayList();
                    if (this.sourcePath == null || this.sourcePath.length() == 0) {
                        this.lines = loaded;
                        return;
                    }
                    try {
                        // Each line that is not blank after trimming becomes one TextBlock. Blank
                        // lines and lines holding only whitespace are dropped.
                        InputStream is = xpsFile.getInputStream(xpsFile.getEntry(this.sourcePath));
                        InputStreamReader isReader = new InputStreamReader(is);
                        BufferedReader reader = new BufferedReader(isReader);
                        try {
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                } else if (!TextUtils.isEmpty(line.trim())) {
                                    loaded.add(new TextBlock(line));
                                }
                            }
                        } finally {
                            FileUtils.close(reader);
                            FileUtils.close(isReader);
                            FileUtils.close(is);
                        }

                        Closeable closeable = null;
                        try {
                            ZipEntry hyphenEntry = xpsFile.getEntry(this.sourcePath + ".h");
                            if (hyphenEntry == null) {
                                // Returning here still runs the outer finally, so lines is
                                // assigned and both fields point to the same list.
                                this.hyphenatedLines = loaded;
                                return;
                            }
                            StringBuilder hyphenText = new StringBuilder();

                            // Joins the kept lines with CRLF, using each block's toString. The
                            // offsets from the .h entry index into this joined text, so each line
                            // break counts as two characters.
                            for (TextBlock t : loaded) {
                                hyphenText.append(t).append("\r\n");
                            }

                            String hText = hyphenText.toString();
                            DataInputStream hyphenStream = new DataInputStream(new BufferedInputStream(xpsFile.getInputStream(hyphenEntry)));
                            closeable = hyphenStream;
                            // The ".h" entry holds little-endian character offsets at which soft hyphens are inserted.
                            long hyphenCount = hyphenEntry.getSize() / 2;
                            StringBuilder sb = new StringBuilder();

                            int start = 0;
                            for (int i = 0; ((long) i) < hyphenCount; i++) {
                                // Swaps the bytes and masks to an unsigned value from 0 to 65535.
                                // For example, the bytes 0x2C 0x01 read big-endian as 0x2C01, then
                                // become 0x012C, which is 300. An offset that goes backwards or
                                // falls past the text is skipped, and a repeated offset inserts
                                // another soft hyphen at the same place.
                                int end = Short.reverseBytes(hyphenStream.readShort()) & 65535;
                                if (end >= start && end <= hText.length()) {
                                    sb.append(hText.substring(start, end));
                                    sb.append('\u00ad');
                                    start = end;
                                }
                            }

                            // Adds any text after the last offset, so the hyphenated text keeps
                            // every character of the source.
                            if (start < hText.length()) {
                                sb.append(hText.substring(start));
                            }

                            List<TextBlock> hyphenated = new ArrayList();
                            // Splits the text again at the CRLF breaks and drops blank lines, just
                            // as the first read did.
                            BufferedReader stringReader = new BufferedReader(new StringReader(sb.toString()));
                            try {
                                while (true) {
                                    String line = stringReader.readLine();
                                    if (line == null) {
                                        break;
                                    } else if (!TextUtils.isEmpty(line.trim())) {
                                        hyphenated.add(new TextBlock(line));
                                    }
                                }
                            } finally {
                                FileUtils.close(stringReader);
                            }
                            this.hyphenatedLines = hyphenated;
                        } finally {
                            FileUtils.close(closeable);
                        }
                    } catch (IOException e) {
                        Logger.log(e);
                    } finally {
                        // Runs whether the load succeeds or fails, so an IOException leaves
                        // whatever lines were read so far, and this method never tries again for
                        // this article.
                        this.lines = loaded;
                    }
                }
            }
        }
    }


    /**
     * Each element must be a JSON object with an "id" member. The set is cleared first, so the
     * call replaces the old ids, and repeated ids collapse into one.
     */
    public final void setTagIdsFromJson(JsonArray tags) {
        this.tagIds.clear();
        for (JsonElement jsonElement : tags) {
            this.tagIds.add(jsonElement.getAsJsonObject().get("id").getAsString());
        }
    }

    public final void setTagIds(List<Collection> tags) {
        this.tagIds.clear();
        for (Collection tag : tags) {
            this.tagIds.add(tag.id);
        }
    }

    public final void setHomeFeedSection(HomeFeedSection section) {
        this.homeFeedSection = section;
        // Every element of contentBlocks must be an ArticleLink2, or the cast throws
        // ClassCastException.
        if (this.contentBlocks != null) {
            Iterator it = this.contentBlocks.iterator();
            while (it.hasNext()) {
                ((ArticleLink2) it.next()).section = section;
            }
        }
    }

    public final void setBounds(int left, int top, int right) {
        this.left = left;
        this.top = top;
        this.right = right;
    }

    /**
     * Walks back through prevArticle, adding each piece at the front, then walks forward through
     * nextArticle, adding each piece at the end. A walk stops at a link with no article, or at a
     * piece already in the list, which keeps a circular chain from looping. For example, if A, B
     * and C are linked, calling this on B with both flags gives [A, B, C].
     */
    public final List<Article> getRelatedArticles(boolean toStart, boolean toEnd) {
        List<Article> list = new ArrayList();
        list.add(this);
        if (toStart) {
            Article article = this;
            while (article.prevArticle != null) {
                Article related = article.prevArticle.getArticle();
                if (related == null || list.contains(related)) {
                    break;
                }
                list.add(0, related);
                article = related;
            }
        }
        if (toEnd) {
            Article article = this;
            while (article.nextArticle != null) {
                Article related = article.nextArticle.getArticle();
                if (related == null || list.contains(related)) {
                    break;
                }
                list.add(related);
                article = related;
            }
        }
        return list;
    }

    /**
     * Does the same as clone() but returns an Article, or null after logging if cloning fails.
     */
    public final Article copy() {
        try {
            return (Article) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * Returns this article's own preview when it has text. Otherwise it takes the first other
     * piece in the chain with a non-empty preview and caches it. When no piece has one, the cache
     * stays null, so the search runs again on the next call.
     */
    public final TextBlock getPreviewLines() {
        if (this.previewLines != null && !TextUtils.isEmpty(this.previewLines.text)) {
            return this.previewLines;
        }
        if (this.previewCache == null) {
            for (Article art : getRelatedArticles(true, true)) {
                if (!(art == null || art == this || art.previewLines == null || TextUtils.isEmpty(art.previewLines.text))) {
                    this.previewCache = art.previewLines;
                    break;
                }
            }
        }
        return this.previewCache;
    }

    /**
     * Starts from the union of the article's rects. With includeSummary, it also covers the
     * summary block's rects, and either part may be null.
     */
    public final Rect getBounds(boolean includeSummary) {
        Rect rect = unionRect(this.rects);
        if (includeSummary && this.summaryLines != null) {
            Rect summaryRect = unionRect(this.summaryLines.rects);
            if (rect == null) {
                rect = summaryRect;
            } else if (summaryRect != null) {
                rect.union(summaryRect);
            }
        }
        return rect;
    }

    /**
     * The first element is the earliest piece of the chain, so every piece of one story gets the
     * same title as its key.
     */
    public final String getSlugSource() {
        Article relatedArticle = (Article) getRelatedArticles(true, true).get(0);
        if (relatedArticle != null) {
            return relatedArticle.getTitle();
        }
        return getTitle();
    }

    public final boolean isTextOnly() {
        return this.type == 2;
    }


    public final TextBlock getCaptionLines() {
        if (this.captionLines != null && !TextUtils.isEmpty(this.captionLines.text)) {
            return this.captionLines;
        }
        if (this.captionCache == null) {
            for (Article relatedArticle : getRelatedArticles(true, true)) {
                if (!(relatedArticle == null || relatedArticle == this || relatedArticle.captionLines == null || TextUtils.isEmpty(relatedArticle.captionLines.text))) {
                    this.captionCache = relatedArticle.captionLines;
                    break;
                }
            }
        }
        return this.captionCache;
    }

    public final String getHomeFeedName() {
        return this.homeFeedSection != null ? this.homeFeedSection.title : null;
    }

    /**
     * Collects, from every piece in order, the layout entries whose media is set. Pieces with no
     * sections are skipped.
     */
    public final List<ArticleLayout> getMediaItems() {
        List<ArticleLayout> mediaItems = new ArrayList();
        for (Article relatedArticle : getRelatedArticles(true, true)) {
            if (!(relatedArticle == null || relatedArticle.sections == null || relatedArticle.sections.isEmpty())) {
                for (ArticleLayout li : relatedArticle.sections) {
                    if (!(li == null || li.media == null)) {
                        mediaItems.add(li);
                    }
                }
            }
        }
        return mediaItems;
    }

    /**
     * Uses only this piece and the pieces after it. Each non-empty line is added whole with a
     * newline, and adding stops once the text reaches 700 characters. For example, 300-character
     * lines give 301, 602 and then 903 characters, where it stops. Empty lines are skipped but
     * still counted.
     */
    public final String getPreviewText() {
        if (this.cachedText == null) {
            List<String> textLines = getTextLines(false, true, false);
            StringBuilder sb = new StringBuilder();
            int n = 0;
            while (sb.length() < 700 && n < textLines.size()) {
                String line = (String) textLines.get(n);
                if (!line.isEmpty()) {
                    sb.append(line).append("\n");
                }
                n++;
            }
            this.cachedText = sb.toString();
        }
        return this.cachedText;
    }

    /**
     * Returns the first comment whose author profile is followed by the current user, or null when
     * there are no comments or none match.
     */
    public final Comment getFollowedAuthorComment() {
        if (this.comments != null) {
            for (Comment comment : this.comments) {
                boolean isFollowed;

                if (comment.profile == null || !comment.profile.followedByCurrentUser) {
                    isFollowed = false;
                } else {
                    isFollowed = true;
                }

                if (isFollowed) {
                    return comment;
                }
            }
        }


        return null;
    }

    /**
     * Prefers the id of the piece marked as lead. If no piece is marked, it uses the id of the
     * earliest piece.
     */
    public final String getArticleId() {
        for (Article relatedArticle : getRelatedArticles(true, true)) {
            if (relatedArticle.isLeadArticle) {
                return relatedArticle.articleId;
            }
        }
        return ((Article) getRelatedArticles(true, true).get(0)).articleId;
    }


    /**
     * The prefix is either the channel id and the creation date as yyyyMMdd, or the issue's source
     * name and date, each followed by a slash. If building it throws, the error is logged and the
     * prefix stays empty. A summaryLines that is not null is used even when its text is empty. The
     * result is cut to 100 characters, so a 14-character prefix keeps 86 characters of summary.
     */
    public final String buildSlug() {
        String prefix = "";
        try {
            if (this.source != null) {
                prefix = String.format("%s/%s/", new Object[]{this.source.getChannelId(), this.source.formatCreated("yyyyMMdd", Locale.US)});
            } else if (this.issue != null) {
                prefix = String.format("%s/%s/", new Object[]{this.issue.getSourceName(), this.issue.getDateString()});
            }
        } catch (Exception e) {
            Logger.tree.error(e, "Article slug", new Object[0]);
        }

        TextBlock summary = this.summaryLines != null ? this.summaryLines : getSummary(true);
        StringBuilder sb = new StringBuilder(prefix).append(summary != null ? summary.text : "");
        if (sb.length() > 100) {
            return sb.substring(0, 100);
        }
        return sb.toString();
    }


    /**
     * Prefers the source's creation date. Otherwise it uses the issue's date, or an empty string
     * when neither is set.
     */
    public final String getDateString() {
        if (this.source != null) {
            return this.source.formatCreated("yyyyMMdd", Locale.US);
        }
        return this.issue != null ? this.issue.getDateString() : "";
    }

    public final String getSourceName() {
        if (this.source != null) {
            return this.source.getChannelId();
        }
        return this.issue != null ? this.issue.getSourceName() : "";
    }


    /**
     * Joins the loaded TextBlocks of every piece in chain order. Pieces whose lines have not been
     * loaded add nothing.
     */
    public final List getAllLines() {
        List result = new ArrayList();
        for (Article relatedArticle : getRelatedArticles(true, true)) {
            if (relatedArticle.lines != null) {
                result.addAll(relatedArticle.lines);
            }
        }
        return result;
    }

    /**
     * The flags choose which directions of the chain to include. When hyph is set, a piece's
     * hyphenated lines are used if present, otherwise its plain lines.
     */
    public final List<String> getTextLines(boolean toStart, boolean toEnd, boolean hyph) {
        List<String> result = new ArrayList();
        for (Article art : getRelatedArticles(toStart, toEnd)) {
            List<TextBlock> lines = art.lines;
            if (hyph && art.hyphenatedLines != null) {
                lines = art.hyphenatedLines;
            }
            if (lines != null) {
                for (TextBlock line : lines) {
                    result.add(line.text);
                }
            }
        }
        return result;
    }

    /**
     * When getRelated is false, returns this article's own summary even if it is empty. When it is
     * true and that summary is missing or empty, it borrows and caches the first non-empty summary
     * of another piece in the chain.
     */
    public final TextBlock getSummary(boolean getRelated) {
        if ((this.summaryLines == null || TextUtils.isEmpty(this.summaryLines.text)) && getRelated) {
            if (this.summaryCache == null) {
                for (Article related : getRelatedArticles(true, true)) {
                    if (!(related == null || related == this || related.summaryLines == null || TextUtils.isEmpty(related.summaryLines.text))) {
                        this.summaryCache = related.summaryLines;
                        break;
                    }
                }
            }
            return this.summaryCache;
        }
        return this.summaryLines;
    }

    public final List<String> getAllTextLines() {
        return getTextLines(true, true, false);
    }

    public final boolean hasTags() {
        return this.tagIds.size() > 0;
    }


    /**
     * Uses displayTitle unless it is null or empty, and otherwise the article id.
     */
    public final String getTitle() {
        return TextUtils.isEmpty(this.displayTitle) ? this.articleId : this.displayTitle;
    }



    public final TextBlock getSubtitle() {
        return this.headlineLines;
    }

    public final TextBlock getByline() {
        return this.bodyLines;
    }

    /**
     * Includes this piece and the pieces after it, without soft hyphens.
     */
    public final List<String> getParagraphs() {
        return getTextLines(false, true, false);
    }

    /** The article's subtitle block, whose rects the page reader hit-tests. */
    public final TextBlock getHeadline() {
        return this.headlineLines;
    }

    /** The article's title block on the page (a related piece's when asked), for hit-tests and zoom. */
    public final TextBlock getTextRegion(boolean getRelated) {
        return getSummary(getRelated);
    }

    /** The page links of the article: its "continued from" and "continued on" links. */
    public final List<ArticleLink> getLinks() {
        List<ArticleLink> result = new ArrayList<>();
        if (this.prevArticle != null) {
            result.add(this.prevArticle);
        }
        if (this.nextArticle != null) {
            result.add(this.nextArticle);
        }
        return result;
    }

    /** The article's lead media region, or null; the reader then tries its first image. */
    public final ArticleLayout getPrimaryMedia() {
        return this.mediaInfo;
    }

    /** The article's first image region on the page, or null. */
    public final ArticleLayout getSecondaryMedia() {
        return this.sections != null && !this.sections.isEmpty() ? this.sections.get(0) : null;
    }

    /** Marked on the page grid, and marked with the rest of its group. */
    public boolean highlighted;
    public boolean groupHighlighted;

    /** The article's own id (articleId). */
    public final String getId() {
        return articleId;
    }

    /** Comments on this article still waiting offline to be sent (OfflineActionsTask counts them). */
    public int pendingActionCount;

    /** The article's language code. */
    public String getLanguage() {
        return lang;
    }
}
