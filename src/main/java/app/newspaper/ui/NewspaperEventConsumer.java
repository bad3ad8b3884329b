/*
 * Routes several RxJava streams through one Consumer, picking the action by the type number given
 * with its target. Type 0 takes a cell grid and marks the issue's articles that appear in it,
 * along with their groups. Type 1 shows a Throwable as an error dialog and maps known
 * bookmark-limit messages to localized texts. Type 2 saves a JSON element into a collections
 * cache. Any other type reacts to ArticleBinding status events for a PDF document controller: it
 * either drops chunk downloads once the PDF is valid or restarts downloads when nothing is
 * running.
 */
package app.newspaper.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.comments2.CollectionCache;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.zubeteandroid.R;
import app.di4.AppContainer;
import app.pdf.PdfDocumentController;
import app.events.ArticleBinding;
import grid.Cell;
import grid.CellGrid;
import issue.layout.Article;
import issue.layout.IssueLayout;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public final class NewspaperEventConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final int type;
    public final Object target;

    public NewspaperEventConsumer(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) throws FileNotFoundException {
        switch (this.type) {
            case 0:
                {
                    NewspaperView newspaperView = (NewspaperView) this.target;
                    CellGrid grid = (CellGrid) obj;
                    IssueLayout issueLayout = newspaperView.issue.getLayout();
                    // Gathers all four article id slots of every cell; duplicates collapse, so the
                    // set only answers whether an id occurs anywhere in the grid.
                    HashSet set = new HashSet<>();
                    // Bounds are used as last indexes: with getLastRow of 2 the loop visits rows
                    // 0, 1 and 2, and each row uses its own last column.
                    for (int row = 0; row < grid.getLastRow() + 1; row++) {
                        for (int column = 0; column < grid.getLastColumn(row) + 1; column++) {
                            Cell cell = grid.getCell(row, column);
                            // Missing cells come back as null and are skipped.
                            if (cell != null) {
                                set.add(cell.fourthArticleId);
                                set.add(cell.thirdArticleId);
                                set.add(cell.secondArticleId);
                                set.add(cell.firstArticleId);
                            }
                        }
                    }
                    // Marks each article found in the grid and flags every article of its group.
                    for (Article article : issueLayout.getArticles()) {
                        // The cast needs getRelatedArticles to return an ArrayList; otherwise a
                        // ClassCastException ends the pass.
                        ArrayList<Article> list = (ArrayList) article.getRelatedArticles(true, true);
                        for (Article groupArticle : list) {
                            // Flags are only ever set to true here, never cleared, so marks from
                            // an earlier grid remain.
                            if (set.contains(groupArticle.articleId)) {
                                groupArticle.highlighted = true;
                                // The second walk over the same list only reads it, so the outer
                                // loop is not disturbed.
                                Iterator<Article> iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().groupHighlighted = true;
                                }
                            }
                        }
                    }
                    return;
                }
            case 1:
                {
                    // The target must be an Activity; it serves as the dialog's context and
                    // supplies the title string.
                    Context context = (Activity) this.target;
                    String message = ((Throwable) obj).getMessage();
                    // TextUtils.isEmpty also covers null, so a Throwable without a message gets
                    // the generic network error text.
                    if (TextUtils.isEmpty(message)) {
                        message = AppContainer.getInstance().context.getResources().getString(R.string.error_network_error);
                    }
                    // This runs after the fallback, so message is not null here; only these two
                    // exact codes are replaced, and any other text is shown as it is.
                    if (message.equals("BookmarkLimitPerIssueExceeded")) {
                        message = AppContainer.getInstance().context.getResources()
                                .getString(R.string.error_bookmark_limit_per_issue_exceeded);
                    } else if (message.equals("BookmarkLimitExceeded")) {
                        message = AppContainer.getInstance().context.getResources().getString(R.string.error_bookmark_limit_exceeded);
                    }
                    AppContainer.getInstance().getDialogFactory().createMessageDialog(context, context.getString(R.string.error_dialog_title), message).show();
                    return;
                }
            // Type 2 passes each JSON element to the cache to be saved.
            case 2:
                ((CollectionCache) this.target).saveCollectionsCache((JsonElement) obj);
                return;
            default:
                {
                    PdfDocumentController downloader = (PdfDocumentController) this.target;
                    ArticleBinding event = (ArticleBinding) obj;
                    // A null target fails here, before any field is read.
                    Objects.requireNonNull(downloader);
                    // Status 128 with no error (not a chunk's) finishes the chunk downloads once the
                    // item's whole PDF is there: their files are dropped.
                    if (event.article.equals(downloader.source) && event.itemId == 128 && event.payload == null) {
                        // When the PDF does not check as valid, nothing is shut down and the
                        // chunks stay.
                        if (downloader.source.isPdfValid()) {
                            downloader.shutdown(true);
                        }
                    } else if (event.article.equals(downloader.source) && event.itemId == -1) {
                        // The idle check and the start both run while holding the controller's
                        // monitor, so another block synchronized on it cannot run between them.
                        synchronized (downloader) {
                            if ((downloader.downloadManager == null || downloader.downloadManager.executor.getActiveCount() == 0) && !downloader.source.isPdfValid()
                                    && (downloader.downloadQueue == null || downloader.downloadQueue.isEmpty())) {
                                downloader.startDownloads(downloader.source);
                            }
                        }
                    }
                    return;
                }
        }
    }
}
