// Stand-in for the books part of the app's server: the books catalog (search, continue, by id),
// book products, access, checkout, license and renewal, and the user's book library. It holds what
// tests add with addBook()/addProduct() and what the calls change (licenses after a checkout); a
// paid checkout is refused, as there is no store to take a payment.
package stubserver.areas

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BooksArea : StubServer.Area {

    /** The books data: catalog, products by prn and licensed book ids. */
    class Books {
        val catalog = CopyOnWriteArrayList<JsonObject>()
        val products = ConcurrentHashMap<String, MutableList<JsonObject>>()
        val licensed: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    override fun install(server: StubServer) {
        val books = books(server)
        // Installed first, so the fixed paths below (licenses, products) win over it
        server.route("GET", "v1/books/([^/]+)") { _, m ->
            books.catalog.firstOrNull { it.get("id").asString == m.groupValues[1] }?.let { StubServer.json(it.toString()) }
                ?: StubServer.error(404, "No such book")
        }
        server.route("POST", "v1/books/search") { call, _ ->
            val body = JsonParser.parseString(call.body).asJsonObject
            val query = body.get("query")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            val size = body.get("size")?.asInt ?: 20
            page(books.catalog.filter { it.get("title")?.asString.orEmpty().contains(query, true) }, 0, size, query)
        }
        server.route("POST", "v1/books/search/continue") { call, _ ->
            val body = JsonParser.parseString(call.body).asJsonObject
            // The token is the position of the next book and the query, "20:sea"
            val token = body.get("continuationToken").asString
            val query = token.substringAfter(':')
            val matching = books.catalog.filter { it.get("title")?.asString.orEmpty().contains(query, true) }
            page(matching, token.substringBefore(':').toInt(), body.get("size")?.asInt ?: 20, query)
        }
        server.route("GET", "v1/books") { call, _ ->
            val ids = call.query["ids"].orEmpty().split(',').toSet()
            StubServer.json(JsonArray().apply { books.catalog.filter { it.get("id").asString in ids }.forEach { add(it) } }.toString())
        }
        server.route("GET", "v1/books/licenses") { _, _ ->
            val licenses = JsonArray().apply { books.licensed.forEach { add(license(it)) } }
            StubServer.json(JsonObject().apply { add("licenses", licenses) }.toString())
        }
        server.route("GET", "v1/books/products") { call, _ ->
            val list = books.products[call.query["prn"].orEmpty()].orEmpty()
            StubServer.json(JsonArray().apply { list.forEach { add(it) } }.toString())
        }
        server.route("POST", "v1/books/checkout") { call, _ ->
            val productId = JsonParser.parseString(call.body).asJsonObject.get("productId")?.asString
            val entry = books.products.entries.firstNotNullOfOrNull { (prn, list) ->
                list.firstOrNull { it.get("productId")?.asString == productId }?.let { prn to it }
            } ?: return@route StubServer.error(404, "No such product")
            if (entry.second.get("price")?.asFloat ?: 0f > 0f) return@route StubServer.error(402, "Payment required")
            books.catalog.filter { it.get("prn")?.asString == entry.first }.forEach { books.licensed.add(it.get("id").asString) }
            StubServer.json("{}")
        }
        server.route("GET", "v1/books/([^/]+)/access") { _, m ->
            StubServer.json(JsonObject().apply { addProperty("isLicensed", m.groupValues[1] in books.licensed) }.toString())
        }
        server.route("POST", "v1/books/([^/]+)/license/renew") { _, m ->
            val status = if (m.groupValues[1] in books.licensed) "Renewed" else "PurchaseRequired"
            StubServer.json(JsonObject().apply { addProperty("status", status) }.toString())
        }
        server.route("POST", "v1/content/([^/]+)/license") { _, m ->
            val book = books.catalog.firstOrNull { it.getAsJsonObject("content")?.get("id")?.asString == m.groupValues[1] }
                ?: return@route StubServer.error(404, "No such content")
            val id = book.get("id").asString
            if (id in books.licensed) StubServer.json(license(id).toString()) else StubServer.error(403, "Not licensed")
        }
        server.route("GET", "v1/library/books") { _, _ ->
            val items = JsonArray().apply {
                books.licensed.forEach { add(JsonObject().apply { addProperty("id", it); addProperty("isAvailable", true) }) }
            }
            StubServer.json(items.toString())
        }
        server.route("DELETE", "v1/library/books/([^/]+)") { _, m ->
            books.licensed.remove(m.groupValues[1])
            StubServer.json("{}")
        }
    }

    companion object {
        const val BOOKS = "books"

        fun books(server: StubServer): Books = server.data.getOrPut(BOOKS) { Books() } as Books

        /** Adds a book to the catalog; its content id is the book id followed by "-c". */
        fun addBook(server: StubServer, id: String, title: String, prn: String): JsonObject =
            JsonObject().apply {
                addProperty("id", id)
                addProperty("title", title)
                addProperty("prn", prn)
                add("content", JsonObject().apply { addProperty("id", "$id-c") })
            }.also { books(server).catalog.add(it) }

        /** Adds a product that gives the books of [prn]; a price of 0 is a free checkout. */
        fun addProduct(server: StubServer, prn: String, productId: String, price: Float) {
            books(server).products.getOrPut(prn) { CopyOnWriteArrayList() }
                .add(JsonObject().apply { addProperty("productId", productId); addProperty("price", price) })
        }

        private fun license(bookId: String) = JsonObject().apply {
            addProperty("bookId", bookId)
            addProperty("key", "key-$bookId")
            add("terms", JsonObject())
        }

        private fun page(matching: List<JsonObject>, from: Int, size: Int, query: String): StubServer.Reply {
            val items = matching.drop(from).take(size)
            val result = JsonObject().apply {
                add("items", JsonArray().apply { items.forEach { add(it) } })
                add("metadata", JsonObject().apply { addProperty("totalCount", matching.size) })
                if (from + size < matching.size) addProperty("continuationToken", "${from + size}:$query")
            }
            return StubServer.json(result.toString())
        }
    }
}
