/*
 * Keeps a SQLite full-text search index of downloaded issues using FTS4 virtual tables. The
 * constructor opens the database and creates any missing table. indexIssue walks an issue's pages
 * and passes each article to indexArticle, which writes one row to full_text_search and a matching
 * row to suggestions with the same docid. deleteIssueIndex removes both kinds of row for an issue.
 * searchSuggestions wraps SuggestionLoader. queryRows reads any query into string maps. Most
 * failures are logged and swallowed rather than thrown.
 */
package app.search2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.account.DatabaseHelper;
import app.consumers.MyLibraryItem;

import issue.layout.Article;
import issue.layout.IssueLayout;
import issue.layout.Issue;
import issue.layout.Page;
import issue.layout.TextBlock;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import logging.Logger;

public final class SearchDatabase {
    public final SQLiteDatabase database;

    public SearchDatabase(DatabaseHelper databaseHelper) {
        // The open database is held for this object's lifetime. SuggestionLoader,
        // SearchHistoryLoader and SearchHistoryWriter use it directly.
        this.database = databaseHelper.openDatabase();
        HashSet set = new HashSet();
        // A count of -1 reads every row, giving the names of all existing tables.
        Iterator rowIterator = this.queryRows("SELECT name FROM sqlite_master WHERE type = 'table'", -1).iterator();

        while(rowIterator.hasNext()) {
            HashMap row = (HashMap)rowIterator.next();
            set.add((String)row.get("name"));
        }

        if (!set.contains("full_text_search")) {
            // The porter tokenizer stems words, so a search for "running" also matches "run".
            this.database.execSQL("CREATE VIRTUAL TABLE full_text_search USING FTS4 (issue_id TEXT NOT NULL,issue_title TEXT NOT NULL,issue_publish_date TEXT NOT NULL,language_code TEXT,article_id TEXT NOT NULL,article_title TEXT,article_subtitle TEXT,article_annotation TEXT,article_text TEXT, tokenize=porter);");
        }

        if (!set.contains("suggestions")) {
            // The docid of each row here is set to the rowid of its full_text_search row, which is
            // how deleteIssueIndex finds it.
            this.database.execSQL("CREATE VIRTUAL TABLE suggestions USING FTS4 (article_title TEXT,article_text TEXT, tokenize=simple);");
        }

        if (!set.contains("full_text_search_history")) {
            this.database.execSQL("CREATE VIRTUAL TABLE full_text_search_history USING FTS4 (history_text TEXT, history_time LONG);");
        }

        if (!set.contains("full_text_search_index")) {
            // The FTS4AUX table exposes the term vocabulary of suggestions, so it is created after
            // that table.
            this.database.execSQL("CREATE VIRTUAL TABLE full_text_search_index USING FTS4AUX (suggestions);");
        }

    }

    public final void deleteIssueIndex(MyLibraryItem itemDescr) {
        try {
            String issueCode = String.valueOf(itemDescr.getIssueCode());
            // Docids are collected first so that the matching suggestion rows can be deleted
            // before the full_text_search rows that give their ids are removed.
            String cursor = "SELECT docid from full_text_search WHERE issue_id LIKE ?";
            Cursor cursor2 = this.database.rawQuery(cursor, new String[]{issueCode});

            try {
            while(cursor2.moveToNext()) {
                int i = 0;
                i = cursor2.getInt(i);
                String deleteArticle = "DELETE FROM suggestions WHERE docid = ?";
                this.database.execSQL(deleteArticle, new Object[]{i});
            }
            } finally {
                cursor2.close();
            }
            cursor = "DELETE FROM full_text_search WHERE issue_id LIKE ?";
            this.database.execSQL(cursor, new Object[]{issueCode});
        } catch (Throwable th) {
            // There is no transaction, so rows deleted before a failure stay deleted.
            Logger.error(th);
        }

    }

    public final void indexIssue(MyLibraryItem itemDescr) {
        try {
            IssueLayout issue = IssueLayout.load(itemDescr);
            // Collects the titles of related articles. An article whose title is already among
            // them is skipped, so a related article is not indexed on its own after an earlier
            // article listed it.
            ArrayList summaries = new ArrayList();
            List<Page> pages = issue.getPages(false);
            int pageCount = pages.size();

            for(int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
                Page page = issue.getPage(pageIndex);
                if (page != null && page.articles != null) {
                    int articleCount = page.articles.size();

                    for(int articleIndex = 0; articleIndex < articleCount; ++articleIndex) {
                        Article article = (Article)page.articles.get(articleIndex);
                        if (article != null && !summaries.contains(article.getTitle())) {
                            Iterator relatedIterator = article.getRelatedArticles(true, true).iterator();

                            while(relatedIterator.hasNext()) {
                                Article relatedArticle = (Article)relatedIterator.next();
                                String title = relatedArticle.getTitle();
                                if (!summaries.contains(title)) {
                                    summaries.add(title);
                                }
                            }

                            // The result is ignored, because indexArticle already logs its own
                            // failures.
                            this.indexArticle(article);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // A failure stops indexing of the remaining pages, and the articles already written
            // stay indexed.
            Logger.error(th);
        }

    }

    public final Single searchSuggestions(String str) {
        SuggestionLoader loader = new SuggestionLoader(this, str);
        // Any error becomes an empty list. The lookup runs on the io scheduler once per
        // subscription.
        return new SingleFromCallable(loader).onErrorReturnItem(new ArrayList()).subscribeOn(Schedulers.io());
    }
    public final long indexArticle(Article article) {
        StringBuilder content = new StringBuilder();
        List<String> lines;
        try {
            // If the text cannot be read, nothing is written and -1 is returned.
            lines = article.getAllTextLines();
        } catch (Throwable th) {
            Logger.error(th);
            return -1L;
        }
        Iterator lineIterator = lines.iterator();
        while(lineIterator.hasNext()) {
            String line = (String)lineIterator.next();
            // Lines are joined with no separator, so "end of" followed by "line" indexes as "end
            // ofline".
            content.append(line);
        }

        Issue issue = article.issue;
        String issueId = issue.getId();
        // The summary fills article_title, the headline lines fill article_subtitle and the
        // preview lines fill article_annotation. A missing block is stored as an empty string.
        TextBlock headerBlock = article.getSummary(true);
        TextBlock textBlock = article.headlineLines;
        TextBlock previewBlock = article.getPreviewLines();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            String sqlStr = "REPLACE INTO full_text_search" +
                    "(issue_id, issue_title, issue_publish_date, language_code, " +
                    "article_id, article_title, article_subtitle, article_annotation, article_text) " +
                    "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);";
            String headerText = headerBlock == null ? "" : headerBlock.text;
            String subtitleText = textBlock == null ? "" : textBlock.text;
            String previewText = previewBlock == null ? "" : previewBlock.text;
            this.database.execSQL(sqlStr, new Object[]{
                    String.valueOf(issueId),
                    issue.getTitle(),
                    dateFormat.format(issue.getDate()),
                    String.valueOf(issue.language),
                    String.valueOf(article.articleId),
                    headerText,
                    subtitleText,
                    previewText,
                    content.toString()});

            sqlStr = "REPLACE INTO suggestions(" +
                "docid, article_title, article_text) VALUES(last_insert_rowid(), ?, ?);";
            this.database.execSQL(sqlStr, new Object[]{headerText, content.toString()});
            // Returns 0 on success and -1 on any failure.
            return 0L;
        } catch (Throwable th) {
            Logger.error(th);
            return -1L;
        }
    }

    /**
     * A positive count caps the number of rows returned, and zero or a negative count reads them
     * all.
     */
    public final List<HashMap<String, String>> queryRows(String query, int count) {
        Cursor cursor = this.database.rawQuery(query, null);
        try {
        List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        String[] columns = cursor.getColumnNames();
        boolean canRead = true;

        while(true) {
            readRow: {
                // The cap is checked before each read. For example, with count 2 the third pass
                // stops reading and returns two rows.
                if (count > 0 && count <= result.size()) {
                    canRead = false;
                }

                if (canRead && cursor.moveToNext()) {
                    HashMap<String, String> map = new HashMap<String, String>(columns.length);

                    for(int i = 0; i < columns.length; ++i) {
                        String column = columns[i];
                        String colValue;
                        // Android cursor types 0 to 3 are null, integer, float and string. SQL
                        // NULL becomes the string "null", not a Java null, and floating values are
                        // read as float.
                        switch(cursor.getType(i)) {
                            case 0:
                                colValue = "null";
                                break;
                            case 1:
                                colValue = String.valueOf(cursor.getLong(i));
                                break;
                            case 2:
                                colValue = String.valueOf(cursor.getFloat(i));
                                break;
                            case 3:
                                colValue = cursor.getString(i);
                                break;
                            default:
                                // BLOB columns are not supported and abort the whole read.
                                throw new RuntimeException("Conversion not supported (" + cursor.getType(i) + ")");
                        }

                        map.put(column, colValue);
                    }

                    result.add(map);
                    // Leaving readRow repeats the loop. The only way out with a result is the
                    // return below.
                    break readRow;
                }

                return result;
            }
        }
        } finally {
            // The cursor is closed on both the return and any exception.
            cursor.close();
        }
    }

    public final String escapeSql(String str) {
        // Doubles each single quote for use inside a SQL string literal, so O'Neil becomes
        // O''Neil.
        return str.replace("'", "''");
    }

    /** Empties the suggestion terms gathered from indexed articles. */
    public final void clearSuggestions() {
        // The full_text_search rows are kept, so suggestions stay empty until articles are indexed
        // again.
        database.execSQL("DELETE FROM suggestions");
    }
}
