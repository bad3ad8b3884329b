/*
 * Reads a JSON object into three vote counts and filters service events to those whose service is
 * not offline; the two companion instances are the same class, one meant as mapper and one as
 * filter.
 */
package app.account

import app.events.ServicePairEvent
import com.google.gson.JsonElement
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

class ArticleVotesMapper : Function<JsonElement, IntArray>, Predicate<ServicePairEvent> {
    companion object {
        val VOTES_MAPPER = ArticleVotesMapper()
        val VOTES_FILTER = ArticleVotesMapper()
    }

    override fun apply(t: JsonElement): IntArray {
        val json = t.asJsonObject
        // Index 0 reads "Vote", 1 "LikeItVotes" and 2 "HateItVotes"; a missing key or a non-object
        // element throws.
        return IntArray(3) {
            json.get(if (it == 0) "Vote" else if (it == 1) "LikeItVotes" else "HateItVotes").asInt
        }
    }

    override fun test(t: ServicePairEvent): Boolean {
        return !t.service.isOffline
    }
}
