// Stand-in for the Marfeel Compass SDK's multimedia ping payload and its Gson serializer (not
// served by Maven); the stand-in payload has no fields, so it serializes to an empty object.
package com.marfeel.compass.core.model.multimedia

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.marfeel.compass.core.model.PingData
import java.lang.reflect.Type

class MultimediaPingData : PingData()

class MultimediaPingDataSerializer : JsonSerializer<MultimediaPingData> {
    override fun serialize(src: MultimediaPingData, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject()
}
