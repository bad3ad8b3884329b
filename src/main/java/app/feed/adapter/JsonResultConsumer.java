/*
 * Success callback for a publication cell's issue-details load. It reads the reading direction
 * from the returned JSON and binds the cell with it.
 */
package app.feed.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

import app.article.IssueSummary;
import app.preview.ArticlePreviewLayoutManager;
import app.pelridor.ArticleListener;

public final class JsonResultConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final PublicationCell2 owner;
    public final IssueSummary item;
    public final ArticleListener presenter;
    public final ArticlePreviewLayoutManager context;

    public JsonResultConsumer(PublicationCell2 publicationCell2, IssueSummary item, ArticleListener presenter, ArticlePreviewLayoutManager context) {
        this.owner = publicationCell2;
        this.item = item;
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final void accept(Object obj) {
        PublicationCell2 cell = this.owner;
        IssueSummary item = this.item;
        ArticleListener presenter = this.presenter;
        ArticlePreviewLayoutManager context = this.context;
        // The cast assumes the success value is a Gson JsonElement.
        JsonElement validateIssueResult = (JsonElement) obj;
        Objects.requireNonNull(cell);
        // A missing "Newspaper" key makes get return null and throws NullPointerException. A
        // non-object value throws IllegalStateException. Either way the cell is not bound here.
        JsonObject result = validateIssueResult.getAsJsonObject().get("Newspaper").getAsJsonObject();
        // IsRightToLeft is passed as the direction flag, where true means right-to-left.
        cell.bindContent(item, result.get("IsRightToLeft").getAsBoolean(), presenter, context);
    }
}
