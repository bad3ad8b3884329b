/*
 * Dagger factory that returns a new lenient Gson on every get.
 */
package app.di

import dagger.internal.Factory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Objects

class GsonFactory constructor(@JvmField val module: ContentModule) : Factory<Gson> {
    override fun get(): Gson {
        val builder = GsonBuilder()
        // Lenient mode lets parsing accept malformed JSON such as unquoted names.
        builder.setLenient()
        val gson = builder.create()
        return Objects.requireNonNull(gson, "Cannot return null from a non-@Nullable @Provides method")
    }
}
