package com.evsanor.pressreader.android.core.catalog

import android.content.Context
import androidx.core.content.edit
import app.catalog6.NightEditionLoader
import on.EventBus
import utils.subscribeLogged

class NightEditionCache(private val storage: EditionStorage) {
    private val entries = linkedMapOf<String, String>()

    init {
        val disposables = hq.a_2()

        disposables.b(nq.g_2(NightEditionLoader(this)).subscribeLogged())

        // Persist the non-empty entries and refresh the in-memory map
        disposables.b(EventBus.observe(CategoryLoader.CategoriesLoaded::class.java)
            .j { categoriesLoaded ->
                val notEmptyCategories = categoriesLoaded.categories.filter { it.value.isNotEmpty() }
                storage.context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                    .edit {
                        putString(DATA, storage.gson.toJson(notEmptyCategories))
                    }
                // Memory is updated only after the preferences edit is queued, so both hold the
                // same filtered list.
                replaceEntries(notEmptyCategories)
            })

    }

    private fun replaceEntries(notEmptyCategories: List<CategoryLoader.CategoryEntry>) {
        // The map is cleared first so that ids missing from the latest load do not linger. If an
        // id repeats, the last entry wins.
        entries.clear()
        notEmptyCategories.forEach { entries.put(it.id, it.value) }
    }

    companion object {
        private const val NAME = "NightEditionStorage"
        private const val DATA = "data"
    }
}
