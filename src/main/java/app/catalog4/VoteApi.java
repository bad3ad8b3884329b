/*
 * Sends a vote for an item as a GET to social/vote. ArticleVotes parses the reply into the Vote,
 * LikeItVotes and HateItVotes values, and a VoteUpdateConsumer for the same id receives that array
 * before subscribers see it.
 */
package app.catalog4;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.social.VoteUpdateConsumer;

public final class VoteApi {
   public static io.reactivex.rxjava3.core.Single<int[]> voteOnItem(Service service, String id, int vote) {
      RestRequest request = new RestRequest(service, "social/vote");
      request.addQueryParameter("id", id);
      String voteValue = String.valueOf(vote);
      request.addQueryParameter("vote", voteValue);
      io.reactivex.rxjava3.core.Single response = request.get();
      ArticleVotes parser = ArticleVotes.LIKE_VOTES;
      io.reactivex.rxjava3.core.Single votes = response.map(parser);
      VoteUpdateConsumer consumer = new VoteUpdateConsumer(id, 0);
      return votes.doOnSuccess(consumer);
   }
}
