package fetchers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.google.gson.JsonElement;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import json.JsonUtils;

/**
 * Requests of a comment thread that are not the thread itself: the reader's vote on the thread's
 * article (arg1 of the thread view's message), answered with the new counts.
 */
public final class CommentFetcher {

    private CommentFetcher() {
    }

    /** Sends vote on the article; the result holds the total, like and dislike counts. */
    public static Single<int[]> loadReplies(Service service, String articleId, int vote) {
        RestRequest request = new RestRequest(service, "social/vote");
        request.addQueryParameter("id", articleId);
        request.addQueryParameter("vote", String.valueOf(vote));
        return request.get().map(CommentFetcher::parseCounts).subscribeOn(Schedulers.io());
    }

    static int[] parseCounts(JsonElement element) {
        int likes = JsonUtils.getIntOrDefault(element, "LikeItVotes", 0);
        int dislikes = JsonUtils.getIntOrDefault(element, "HateItVotes", 0);
        return new int[] {likes + dislikes, likes, dislikes};
    }
}
