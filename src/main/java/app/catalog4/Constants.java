package app.catalog4;

import android.util.SparseArray;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import json.JsonUtils;

/** Shared tables and small requests of the catalog and comment screens. */
public final class Constants {

    /** The video meta types the server knows, by player type (as VideoLayoutElement numbers them). */
    public static final SparseArray<String> videoTypes = new SparseArray<>();

    /** Display strings by id; read by the mappers of catalog and comments. */
    public static final SparseArray<String> strings = new SparseArray<>();

    static {
        videoTypes.put(0, "Video");
        videoTypes.put(1, "YouTube");
        videoTypes.put(2, "Vimeo");
    }

    /** The address that shares one comment of an article, as the server gives it. */
    public static Single<String> getCommentLink(Service service, String articleId, String commentKey) {
        RestRequest request = new RestRequest(service, "articlecomments/GetCommentLink");
        request.addQueryParameter("articleId", articleId);
        request.addQueryParameter("postId", commentKey);
        return request.get().map(element -> JsonUtils.getString(element.getAsJsonObject(), "Link")).subscribeOn(Schedulers.io());
    }
}
