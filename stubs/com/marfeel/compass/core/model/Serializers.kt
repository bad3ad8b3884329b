// Stand-ins for the Marfeel Compass SDK's Gson serializers (not served by Maven): the user type
// (app.tracking.ScaleMode in this tree) as its number, and the page vars map as text values.
package com.marfeel.compass.core.model

import app.tracking.ScaleMode
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UserTypeSerializer : JsonSerializer<ScaleMode> {
    override fun serialize(src: ScaleMode, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.value)
}

class PingDataVarsSerializer : JsonSerializer<Map<*, *>> {
    override fun serialize(src: Map<*, *>, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply { src.forEach { (key, value) -> addProperty(key.toString(), value?.toString()) } }
}
