/*
 * Builds the navigation bar and its overflow menu from a JSON list of menu items in a raw
 * resource, which is read once on first use. Both lists are produced only when the app
 * configuration enables a custom nav bar. They split the non-folded items at the same limit from
 * an integer resource, so together they hold every configured item exactly once.
 */
package com.evsanor.pressreader.android.publications.model

import android.util.TypedValue

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsanor.zubeteandroid.R

import files.FileUtils

import app.di4.AppContainer

data class NavBarConfiguration(val items: List<MenuItem>) {

    companion object {
        /**
         * Loaded lazily, so the resource is read only when a list is first requested; use closes
         * the stream afterwards.
         */
        private val config: NavBarConfiguration by lazy {
            AppContainer.getInstance().context.resources.openRawResource(R.raw.app_menu).use { inputStream ->
                parse(FileUtils.readStream(inputStream).toString())
            }
        }

        /**
         * An empty resource gives an empty item list and is not passed to Gson.
         */
        private fun parse(json: String): NavBarConfiguration = if (json.isEmpty()) {
            NavBarConfiguration(listOf())
        } else {
            val type = object : TypeToken<List<MenuItem>>() {}.type
            val items: List<MenuItem> = Gson().fromJson(json, type)
            NavBarConfiguration(items)
        }

        fun getFoldedItems(): List<MenuItem>? = if (isConfigExists()) {
            val maxNavBarItems = TypedValue()
            AppContainer.getInstance().context.resources.getValue(R.integer.max_nav_bar_items, maxNavBarItems, true)
            // Because resolveRefs is true, the resolved integer value of the resource is held in
            // data.
            val max = maxNavBarItems.data
            val items = ArrayList<MenuItem>()
            // Non-folded items past the first max - 1 go here, ahead of all folded items; for
            // example, max 5 with 7 non-folded and 2 folded gives 3 + 2 = 5 entries.
            items.addAll(config.items
                    .filter { !it.isFolded }
                    .drop(max - 1))
            items.addAll(config.items.filter { it.isFolded })
            items
        } else {
            null
        }

        fun getNavBarItems(): List<MenuItem>? = if (isConfigExists()) {
            val maxNavBarItems = TypedValue()

            AppContainer.getInstance().context.resources.getValue(R.integer.max_nav_bar_items, maxNavBarItems, true)
            val max = maxNavBarItems.data
            val items = ArrayList<MenuItem>()
            // One slot is kept for the More entry, so with max 5 the bar shows four configured
            // items plus More.
            items.addAll(config.items
                    .filter { !it.isFolded }
                    .take(max - 1))
            items.add(MenuItem(MenuItemType.MORE, null, null, null, false))
            items
        } else {
            null
        }

        fun isConfigExists() = AppContainer.getInstance().appConfiguration.navigation.hasCustomNavBar
    }
}
