/*
 * Copies saved reading state from RadioDatabase into an Issue: the current article, the current
 * section and the opened article ids. Nothing happens when the issue has no service id or the
 * query returns null, and use closes the cursor.
 */
package app.radio

import android.text.TextUtils

import database.RadioDatabase

import model.Issue

internal object ReadingStateLoader : io.reactivex.rxjava3.functions.Consumer<Issue> {

    override fun accept(issue: Issue) {
        val service = issue.service?.serviceId
        if (service != null) {
            RadioDatabase.queryReadingState(service, issue)?.use { readingCursor ->
                val articleIndex = readingCursor.getColumnIndex("current_article")
                val sectionIndex = readingCursor.getColumnIndex("current_section")
                val openedArticleIndex = readingCursor.getColumnIndex("opened_articles")

                // With several rows, later rows overwrite the current positions, while opened
                // articles accumulate from all rows.
                while (readingCursor.moveToNext()) {
                    issue.currentArticle = readingCursor.getInt(articleIndex)
                    issue.currentSection = readingCursor.getInt(sectionIndex)

                    val openedArticlesStr = readingCursor.getString(openedArticleIndex)

                    // One character is stripped from each end of the stored string, so "[4,7]"
                    // yields "4" and "7"; a string of length 2 or less, such as "[]", adds
                    // nothing.
                    if (!TextUtils.isEmpty(openedArticlesStr) && openedArticlesStr.length > 2) {
                        val str = openedArticlesStr.substring(1, openedArticlesStr.length - 1)
                        issue.openedArticles.addAll(str.split(",").toList())
                    }
                }
            }
        }
    }
}
