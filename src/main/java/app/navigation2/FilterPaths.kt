/*
 * Builds a lowercase path from an optional catalog filter and search phrase, then passes it with
 * the activity to the app storage's onPathOpen.
 */
package app.navigation2

import android.app.Activity
import android.text.TextUtils
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.util.Locale

object FilterPaths {

    val navigator = PathNavigator()

    class PathNavigator {

        fun open(context: Activity, filter: NewspaperFilter?, searchPhrase: String?) {
            val path = if (filter != null) {
                // An empty filter path falls back to the filter title.
                if (TextUtils.isEmpty(filter.path)) filter.title else filter.path
            } else null
            val stringBuilder = StringBuilder()
            // The path "all" is dropped, so a search with that filter gives "/filter=word" rather
            // than "/all/filter=word".
            if ("all" != path && !path.isNullOrEmpty()) {
                stringBuilder.append("/").append(path)
            }
            if (!searchPhrase.isNullOrEmpty()) {
                stringBuilder.append("/").append("filter=").append(searchPhrase)
            }
            // With no usable path and no phrase, the result is the root "/".
            if (stringBuilder.isEmpty()) {
                stringBuilder.append("/")
            }
            var resultPath = stringBuilder.toString()
            resultPath = resultPath.lowercase(Locale.US)
            // the path is capped at 100 characters
            resultPath = resultPath.substring(0, minOf(100, resultPath.length))
            AppContainer.getInstance().storage.onPathOpen(context, resultPath)
        }

    }

}
