package json

import com.google.gson.JsonObject

/** A JSON request body under construction. */
class JsonRequest {
    class Builder {
        val json = JsonObject()
    }
}
