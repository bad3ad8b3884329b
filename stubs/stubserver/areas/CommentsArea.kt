// Stand-in for the server's article comment and vote endpoints: threads of comment posts
// per article, adding and deleting posts, and likes/dislikes on articles and posts.
package stubserver.areas

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer
import stubserver.StubServer.Companion.error
import stubserver.StubServer.Companion.json

class CommentsArea : StubServer.Area {

    private class Post(val id: String, val parentId: String, val text: String, val account: Long, val nickname: String) {
        var deleted = false
        /** The media attached to it (the PostComment body's "Attachments"), sent back as they came. */
        var attachments: JsonArray? = null
        val votes = HashMap<Long, Int>()
        /** When it was posted (ms since the epoch), sent as PostDate. */
        val date = System.currentTimeMillis()
    }

    private class Thread(val articleId: String) {
        var title = ""
        var issueId = ""
        val posts = ArrayList<Post>()
        val votes = HashMap<Long, Int>()
    }

    override fun install(server: StubServer) {
        @Suppress("UNCHECKED_CAST")
        val threads = server.data.getOrPut(KEY) { HashMap<String, Thread>() } as HashMap<String, Thread>

        // The caller is the account whose bearer token the request carries (see AccountsArea).
        fun caller(call: StubServer.Call) = call.header("Authorization")?.removePrefix("Bearer ")?.trim()
            ?.let { AccountsArea.accounts(server)[it] }?.fields
        fun account(call: StubServer.Call) = caller(call)?.get("AccountNumber")?.asLong ?: 0L

        server.route("GET", "articlecomments/GetArticleThread") { call, _ ->
            val articleId = call.param("articleid") ?: return@route error(400, "articleid is required")
            val thread = synchronized(threads) { threads[articleId] } ?: Thread(articleId)
            val answer = JsonObject().apply { add("comments", threadJson(thread, account(call))) }
            // Through the content proxy (useContentProxy=true) the answer comes as {Status, Data}.
            json((if (call.param("useContentProxy") == "true") JsonObject().apply {
                addProperty("Status", "success"); add("Data", answer) } else answer).toString())
        }

        server.route("POST", "articlecomments/(AddComment|PostComment)") { call, _ ->
            val body = fields(call)
            val articleId = body["article_id"] ?: body["articleId"] ?: return@route error(400, "article_id is required")
            val text = body["text"] ?: return@route error(400, "text is required")
            synchronized(threads) {
                val thread = threads.getOrPut(articleId) { Thread(articleId) }
                body["subject"]?.let { thread.title = it }
                body["issue_id"]?.let { thread.issueId = it }
                val post = Post((thread.posts.size + 1).toString(), body["parent_comment_id"] ?: "0", text,
                    account(call), caller(call)?.get("nickname")?.asString ?: caller(call)?.get("email")?.asString ?: "")
                post.attachments = JsonParser.parseString(call.body.trim().takeIf { it.startsWith("{") } ?: "{}").asJsonObject.getAsJsonArray("Attachments")
                thread.posts.add(post)
                json(JsonObject().apply { addProperty("PostId", post.id) }.toString())
            }
        }

        server.route("POST", "articlecomments/DeleteComment") { call, _ ->
            val body = fields(call)
            synchronized(threads) {
                val post = threads[body["articleId"]]?.posts?.firstOrNull { it.id == body["postId"] }
                    ?: return@route error(404, "No such comment")
                if (post.account != account(call)) return@route error(403, "Not your comment")
                post.deleted = true
                json("{\"ok\":true}")
            }
        }

        // A vote of 1 likes, -1 dislikes and 0 withdraws the caller's vote on an article or post
        // ("<articleId>" or "<articleId>/<postId>").
        server.route("GET", "social/vote") { call, _ ->
            val id = call.param("id") ?: return@route error(400, "id is required")
            val vote = call.param("vote")?.toIntOrNull() ?: return@route error(400, "vote is required")
            synchronized(threads) {
                val articleId = id.substringBefore('/')
                val thread = threads.getOrPut(articleId) { Thread(articleId) }
                val votes = if ('/' in id) thread.posts.firstOrNull { it.id == id.substringAfter('/') }?.votes
                    ?: return@route error(404, "No such comment") else thread.votes
                if (vote == 0) votes.remove(account(call)) else votes[account(call)] = vote.coerceIn(-1, 1)
                json(JsonObject().apply {
                    addProperty("LikeItVotes", votes.values.count { it > 0 })
                    addProperty("HateItVotes", votes.values.count { it < 0 })
                }.toString())
            }
        }
    }

    private fun threadJson(thread: Thread, account: Long) = JsonObject().apply {
        addProperty("ArticleId", thread.articleId)
        addProperty("ArticleTitle", thread.title)
        addProperty("IssueId", thread.issueId)
        addProperty("LikeItVotes", thread.votes.values.count { it > 0 })
        addProperty("HateItVotes", thread.votes.values.count { it < 0 })
        addProperty("CurrentArticleVote", thread.votes[account] ?: 0)
        addProperty("PostsCount", thread.posts.count { !it.deleted })
        add("Posts", JsonArray().apply {
            for (post in thread.posts) add(JsonObject().apply {
                addProperty("PostId", post.id)
                addProperty("ParentPostId", post.parentId)
                addProperty("Text", if (post.deleted) "" else post.text)
                addProperty("IsDeleted", post.deleted)
                addProperty("PostDate", post.date)
                addProperty("AccountNumber", post.account)
                addProperty("LikeItVotes", post.votes.values.count { it > 0 })
                addProperty("HateItVotes", post.votes.values.count { it < 0 })
                addProperty("CurrentVote", post.votes[account] ?: 0)
                add("UserProfile", JsonObject().apply { addProperty("nickname", post.nickname) })
                post.attachments?.let { add("Attachments", it) }
            })
        })
    }

    /** Form fields, or the fields of a JSON object body. */
    private fun fields(call: StubServer.Call): Map<String, String> {
        val body = call.body.trim()
        if (!body.startsWith("{")) return call.form() + call.query
        return JsonParser.parseString(body).asJsonObject.entrySet()
            .filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString }
    }

    companion object {
        const val KEY = "comments.threads"

        /**
         * What the server holds of an article's thread, for the caller of [call]: its likes, dislikes,
         * the caller's vote and the number of posts not deleted.
         */
        fun articleCounts(server: StubServer, articleId: String, call: StubServer.Call): IntArray {
            @Suppress("UNCHECKED_CAST")
            val threads = server.data[KEY] as? HashMap<String, Thread> ?: return IntArray(4)
            val account = call.header("Authorization")?.removePrefix("Bearer ")?.trim()
                ?.let { AccountsArea.accounts(server)[it] }?.fields?.get("AccountNumber")?.asLong ?: 0L
            val thread = synchronized(threads) { threads[articleId] } ?: return IntArray(4)
            return intArrayOf(thread.votes.values.count { it > 0 }, thread.votes.values.count { it < 0 },
                thread.votes[account] ?: 0, thread.posts.count { !it.deleted })
        }
    }
}
