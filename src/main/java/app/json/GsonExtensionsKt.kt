/*
 * Sets up a GsonBuilder so untyped numbers parse as Long when integral and as Double otherwise,
 * and gives ScaleMode and java.util.Map their own serializers.
 */
package app.json

import app.tracking.ScaleMode

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.marfeel.compass.core.model.PingDataVarsSerializer
import com.marfeel.compass.core.model.UserTypeSerializer

import java.util.Map

fun GsonBuilder.registerAdapters(): GsonBuilder = setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
    .registerTypeAdapter(ScaleMode::class.java, UserTypeSerializer())
    .registerTypeAdapter(Map::class.java, PingDataVarsSerializer())
