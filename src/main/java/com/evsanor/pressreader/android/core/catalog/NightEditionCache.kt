/*
 * Keeps a map from category id to value for night editions, seeded at construction by running
 * NightEditionLoader once. Each CategoriesLoaded event writes the entries with a non-empty value
 * as JSON to private shared preferences and then replaces the map with them. CatalogCallback gives
 * outside code a function that replaces the map the same way.
 */
package com.evsanor.pressreader.android.core.catalog

import android.content.Context
import androidx.core.content.edit
import app.catalog6.NightEditionLoader
import on.EventBus
import app.utils.subscribeLogged
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable

class NightEditionCache(val storage: EditionStorage) {
    /**
     * Insertion order is kept, so redirects iterate in the order of the last list. A duplicate id
     * keeps its first position and its last value. redirects exposes this live map, not a copy.
     */
    private val entries = linkedMapOf<String, String>()

    /** The stored night-edition entries: category id to its value. */
    val redirects: Map<String, String> get() = entries

    init {
        val disposables = CompositeDisposable()

        disposables.add(Completable.fromAction(NightEditionLoader(this)).subscribeLogged())

        // Persist the non-empty entries and refresh the in-memory map
        disposables.add(EventBus.observe(CategoryLoader.CategoriesLoaded::class.java)
            .subscribe { categoriesLoaded ->
                val notEmptyCategories = categoriesLoaded.categories.filter { it.value.isNotEmpty() }
                // The KTX edit block applies asynchronously by default, so the write may finish
                // after the map has changed.
                storage.context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                    .edit {
                        putString(DATA, storage.gson.toJson(notEmptyCategories))
                    }
                replaceEntries(notEmptyCategories)
            })

    }

    private fun replaceEntries(notEmptyCategories: List<CategoryLoader.CategoryEntry>) {
        // Clearing first ensures that categories missing from the new list drop out, instead of
        // keeping old values.
        entries.clear()
        notEmptyCategories.forEach { entries.put(it.id, it.value) }
    }

    /** Takes the entries loaded from the preferences into the map. */
    class CatalogCallback(private val cache: NightEditionCache) : (List<*>) -> Unit {
        override fun invoke(entities: List<*>) {
            // filterIsInstance drops elements of any other type, so a list without CategoryEntry
            // items empties the map.
            cache.replaceEntries(entities.filterIsInstance<CategoryLoader.CategoryEntry>())
        }
    }

    companion object {
        private const val NAME = "NightEditionStorage"
        private const val DATA = "data"
    }
}
