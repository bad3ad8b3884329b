/*
 * Signs a reader in, holds two latest-news articles and opens the first from Home. Through the
 * collections dialog, it checks that creating a collection demands a name, creates and picks
 * "Travel", and sees the article saved under both collections. On the next article it deletes
 * "Travel" after confirmation, so that article is saved only under read later. openDialog waits
 * until the collection list shows, and row and names read each row's label_name text.
 */
package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.tap
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.translation.CollectionEditDialog
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** "Save to collection" opens the reader's collections: one is created (it needs a name) and picked, another deleted. */
@RunWith(RobolectricTestRunner::class)
class ArticleCollectionsTest {
    /**
     * A new ArticleScreens is built for every test, and tearDown stops it.
     */
    private val app = ArticleScreens {
        signIn()
        holdArticles("latest-news", "a1" to "Rain returns", "a2" to "Floods recede")
    }

    @After
    fun tearDown() = app.stop()

    /** Opens the collections dialog from the reader's menu, once it lists the collections. */
    private fun openDialog(reader: app.article2.ArticleFragment): CollectionEditDialog {
        app.moreMenu(reader, "Save to collection")
        val dialog = ShadowDialog.getLatestDialog() as CollectionEditDialog
        // Waits until the list container shows, because the collections arrive after the dialog
        // opens.
        app.until { dialog.bookmarksContainer.isShown }
        return dialog
    }

    /** The list's row named [name]. */
    private fun row(dialog: CollectionEditDialog, name: String): View =
        app.rows(dialog.bookmarkList).first { it.findViewById<TextView>(R.id.label_name)?.text?.toString() == name }

    /**
     * Rows without a label_name TextView are skipped, so only rows that carry a name appear.
     */
    private fun names(dialog: CollectionEditDialog) = app.rows(dialog.bookmarkList).mapNotNull { it.findViewById<TextView>(R.id.label_name)?.text?.toString() }

    @Test
    fun aCollectionIsCreatedAndPickedForOneArticleAndDeletedFromTheOther() {
        // Taken before any save, so the later until calls can watch entries appear in it.
        val saved = app.saved()
        val reader = app.openFromHome("Rain returns")
        var dialog = openDialog(reader)
        // Before anything is created, "Read later" is the only named collection.
        assertEquals(listOf("Read later"), names(dialog))

        // A new collection needs a name.
        tap(app.rows(dialog.bookmarkList).first { "Create new collection" in texts(it) })
        assertTrue(dialog.createLabelView.isShown)
        // With an empty name the input shows an error, and no POST reaches any collections path.
        tap(dialog.createLabelButton)
        assertEquals("Enter a collection name.", dialog.labelNameInput.error.toString())
        assertFalse(app.server.calls.any { it.method == "POST" && it.path.startsWith("collections") })

        dialog.labelNameInput.editText!!.setText("Travel")
        tap(dialog.createLabelButton)
        app.until { "Travel" in names(dialog) }
        assertEquals(listOf("Read later", "Travel"), names(dialog))
        // Picking the new row adds the article to "Travel" on top of read later.
        tap(row(dialog, "Travel").findViewById(R.id.selection))
        tap(dialog.doneButton)
        // "c1" is the id the server gave "Travel"; the comparison uses a set, so the order of
        // saved collections does not matter.
        app.until { saved["a1"] != null }
        assertEquals(setOf("readlater", "c1"), saved["a1"]!!.toSet())
        // Waits for the dialog to close so that the next openDialog finds a new dialog.
        app.until { !dialog.isShowing }

        // The next article's dialog lists the new collection; deleting it asks first.
        tap(reader.contentBinding.bNext)
        // Waits until the second article's title shows before opening its dialog.
        app.until { "Floods recede" in texts(reader.view) }
        dialog = openDialog(reader)
        assertEquals(listOf("Read later", "Travel"), names(dialog))
        // Delete asks for confirmation first, and only the positive button goes ahead.
        tap(row(dialog, "Travel").findViewById(R.id.delete))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
        app.until { "Travel" !in names(dialog) }
        assertEquals(listOf("Read later"), names(dialog))
        // The deletion reaches the server as DELETE on collections/c1/, with its trailing slash.
        assertTrue(app.server.calls.any { it.method == "DELETE" && it.path == "collections/c1/" })
        tap(dialog.doneButton)
        app.until { saved["a2"] != null }
        // Once "Travel" is gone, the second article is saved under read later alone.
        assertEquals(listOf("readlater"), saved["a2"])
    }
}
