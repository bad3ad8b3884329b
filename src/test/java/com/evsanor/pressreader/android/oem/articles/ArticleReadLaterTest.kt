package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.tap
import app.di4.AppContainer
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Without collections (collectionsConfig.collectionsEnabled off; the shipped configuration has them
 * on, and "Save to collection" then opens the collections dialog) the menu's "Save to collection"
 * puts the article in read later, or takes a saved one out.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleReadLaterTest {
    private val app = ArticleScreens {
        signIn()
        holdArticles("latest-news", "a1" to "Rain returns", "a2" to "Floods recede")
    }

    @Before
    fun setUp() { AppContainer.getInstance().appConfiguration.collectionsConfig.collectionsEnabled = false }

    @After
    fun tearDown() = app.stop()

    @Test
    fun saveToCollectionPutsEachArticleInReadLaterAndASecondSaveTakesItOut() {
        val reader = app.openFromHome("Rain returns")
        val saved = app.saved()
        for ((id, title) in listOf("a1" to "Rain returns", "a2" to "Floods recede")) {
            if (reader.viewModel.article.articleId != id) {
                tap(reader.contentBinding.bNext)
                app.until { title in texts(reader.view) }
            }
            app.moreMenu(reader, "Save to collection")
            app.until { saved[id] != null }
            assertEquals(listOf("readlater"), saved[id])
        }
        app.moreMenu(reader, "Save to collection")
        app.until { saved["a2"] == null }
        assertEquals(null, saved["a2"])
        assertEquals(listOf("readlater"), saved["a1"])
    }
}
