/*
 * CategoryMapper is an RxJava Function whose kind chooses the mapping. For kind 0, the target is a
 * CatalogManager and the input is a list of catalog items, and the result is a Single that merges
 * those items with custom categories through CategoryMerger. For any other kind, the target is an
 * id, and the JSON input is turned into a "url/id" string.
 */
package app.catalog6

import android.util.SparseArray
import app.catalog4.Constants
import app.di4.AppContainer
import app.newspaper.ui.IssueOpenCallable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.CategoryCollector
import com.evsanor.pressreader.android.core.catalog.CategoryLoader
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import logging.Logger
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Collections
import java.util.LinkedList

class CategoryMapper(
    val target: Any,
    val kind: Int
) : Function<Any, Any> {

    override fun apply(input: Any): Any {
        return when (kind) {
            0 -> {
                val manager = target as CatalogManager
                val items = input as List<*>
                // When custom categories are enabled, IssueOpenCallable runs the loader on the io
                // scheduler and its result is observed on the main thread. CategoryMapFunction
                // then passes that result to a CategoryCollector. The collector shares freshly
                // made category, group and id maps, an entry list and one synthetic parent.
                val customCategories: Single<Any> =
                    if (AppContainer.peekInstance().appConfiguration.catalog.customCategoriesEnabled) {
                        val loader = CategoryLoader(manager)
                        val entries = LinkedList<CategoryLoader.Entry>()
                        val categoryMap = HashMap<String, Category?>()
                        val groupMap = HashMap<String, NewspaperGroup?>()
                        val idMap = HashMap<String, Int?>()
                        val parent = Category("custom_category_parent", "custom_category_parent")
                        SingleMap(
                            SingleFromCallable(
                                IssueOpenCallable(
                                    loader,
                                    1
                                )
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()),
                            CategoryMapFunction(
                                CategoryCollector(
                                    categoryMap,
                                    groupMap,
                                    loader,
                                    entries,
                                    parent,
                                    idMap
                                ),
                                0
                            )
                        )
                    } else {
                        // With custom categories off, an empty list still flows into
                        // CategoryMerger, so the merge step always runs.
                        Single.just<Any>(Collections.emptyList<Any>())
                    }
                // The Single returned here stays cold: no loading or merging happens until a
                // caller subscribes.
                SingleMap(customCategories, CategoryMerger(manager, items))
            }
            else -> {
                val id = target as String
                val json = input as JsonElement
                val strings: SparseArray<String> = Constants.strings
                // The object's "url" string and the id are joined with a slash. For example, url
                // "a/b" and id "7" give "a/b/7".
                try {
                    "%s/%s".format(
                        json.asJsonObject["url"].asString,
                        id
                    )
                } catch (e: Exception) {
                    // If the input is not an object, or if "url" is missing or not a string, an
                    // exception is thrown. It is logged, and an empty string is returned.
                    Logger.log(e)
                    ""
                }
            }
        }
    }
}
