/*
 * Maps the social/vote answer to an array of like count, dislike count and the vote sent. It keeps
 * the comment's current count for any field the answer lacks.
 */
package app.comments2

import json.JsonUtils
import app.seltanix.collections.CommentThreadAdapter
import com.google.gson.JsonElement

internal class VoteCountParser(
    private val source: CommentThreadAdapter.CommentVoteRequest
) : (JsonElement) -> IntArray {

    override fun invoke(jsonElement: JsonElement): IntArray {
        val root = jsonElement.asJsonObject
        val likeItVotes = JsonUtils.getIntOrDefault(root, "LikeItVotes", source.comment.likeItVotes)
        val hateItVotes = JsonUtils.getIntOrDefault(root, "HateItVotes", source.comment.hateItVotes)
        return intArrayOf(likeItVotes, hateItVotes, source.vote)
    }
}
