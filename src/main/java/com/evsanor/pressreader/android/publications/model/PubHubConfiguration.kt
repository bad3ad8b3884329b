/*
 * Describes which sections the publications hub shows, in order, along with each section's sort
 * and display options. When the app configuration enables the OEM explorer, the active
 * configuration comes from a JSON raw resource; otherwise it is a fixed built-in list. A second
 * configuration for home is parsed the same way from its own resource. Each resource-backed
 * configuration is parsed lazily, once, through parse, which accepts either one object or an
 * array.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsanor.zubeteandroid.R

import files.FileUtils

import app.di4.AppContainer

data class PubHubConfiguration(val items: List<Section>) {

    companion object {

        /**
         * Fixed fallback used when the OEM explorer is off; list order is kept as given, and Books
         * is the only section flagged as books with the category layout.
         */
        private val defaultConfiguration: PubHubConfiguration =
            PubHubConfiguration(
                    listOf(
                            Section(Type.DalraVanBanner),
                            Section(Type.Recommended, sort = Sort.Order),
                            Section(Type.HotSpot, sort = Sort.Order),
                            Section(Type.MyPublications, sort = Sort.Date, edit = true),
                            Section(Type.TopNewspapers, sort = Sort.Rate),
                            Section(Type.TopMagazines, sort = Sort.Rate),
                            Section(Type.Books, sort = Sort.Rate, bookCategoryLayout = true, isBooks = true),
                            Section(Type.LinkedServices, sort = Sort.Alpha),
                            Section(Type.RecentlyRead, sort = Sort.Date),
                            Section(Type.CategoryButtons, sort = Sort.Alpha, show_title = false),
                            Section(Type.Categories, sort = Sort.Rate)
                    )
            )

        /**
         * Read from the raw resource on first access only and cached afterwards; use closes the
         * stream.
         */
        val oem_explorer: PubHubConfiguration by lazy {
            AppContainer.getInstance().context.resources.openRawResource(R.raw.pubhub_config).use { inputStream ->
                parse(FileUtils.readStream(inputStream).toString())
            }
        }

        /**
         * Parsed like the explorer configuration but not consulted by getPubHubConfiguration.
         */
        val oem_home: PubHubConfiguration by lazy {
            AppContainer.getInstance().context.resources.openRawResource(R.raw.home_config).use { inputStream ->
                parse(FileUtils.readStream(inputStream).toString())
            }
        }

        // The explorer configuration from resources when enabled, otherwise the built-in default
        fun getPubHubConfiguration(): PubHubConfiguration {
            return if (AppContainer.getInstance().appConfiguration.publications.useOemExplorer) {
                oem_explorer
            } else {
                getDefault()
            }
        }

        fun getDefault(): PubHubConfiguration {
            return defaultConfiguration
        }

        // Accepts either a single section object or a list of sections
        fun parse(json: String): PubHubConfiguration = when {
            json.isEmpty() -> PubHubConfiguration(listOf())
            // Text that starts with a brace is read as one section and wrapped into a one-item
            // list.
            json.startsWith("{") -> {
                val section: Section = Gson().fromJson(json, Section::class.java)
                PubHubConfiguration(listOf(section))
            }
            else -> {
                val type = object : TypeToken<List<Section>>() {}.type
                val items: List<Section> = Gson().fromJson(json, type)
                PubHubConfiguration(items)
            }
        }

        /**
         * Only the first section of the given type is checked; a missing section or a null flag
         * both give false.
         */
        fun isPromoteLocals(type: Type) = getPubHubConfiguration().items.firstOrNull { it.type == type }?.promoteLocals == true
    }
}
