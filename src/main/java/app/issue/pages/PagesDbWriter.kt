/*
 * When the pages element ends, writes every Page collected by the PagesParser into the pages table
 * inside one database transaction. Existing rows for the first page's library item are deleted
 * before the inserts, so parsing again replaces the rows rather than duplicating them. Nothing
 * happens if no page list was built or the database cannot be opened. On any exception the
 * transaction ends without being marked successful, so the delete and the inserts are rolled back
 * together.
 */
package app.issue.pages

import android.content.ContentValues
import android.sax.EndElementListener
import app.di4.AppContainer
import logging.Logger

@Suppress("DEPRECATION")
class PagesDbWriter(val pagesParser: PagesParser) : EndElementListener {
    override fun end() {
        val pageList = pagesParser.pageList
        if (pageList != null) {
            val vals = ContentValues()
            val db = AppContainer.peekInstance().databaseHelper.openDatabase()
            if (db != null) {
                try {
                    db.beginTransaction()
                    // Replace the stored pages of this library item
                    if (!pageList.isEmpty()) {
                        // The library item id is taken from the first page only.
                        val id = pageList[0].layout!!.getMyLibraryItem().serverId
                        db.delete("pages", "my_library_item_id=?", arrayOf(id.toString()))
                    }
                    for (p in pageList) {
                        // The same ContentValues object is reused for every row, so it must be
                        // cleared first or a previous page's values would leak in.
                        vals.clear()
                        vals.put("my_library_item_id", p.layout!!.getMyLibraryItem().serverId)
                        vals.put("page_number", p.pageNumber)
                        vals.put("page_name", p.pageName)
                        vals.put("section_name", p.sectionName)
                        vals.put("width", p.rect!!.width)
                        vals.put("height", p.rect!!.height)
                        vals.put("zoom_scales", p.zoomScalesText())
                        db.insert("pages", null, vals)
                    }
                    // Reached only when the delete and every insert ran without throwing, and
                    // endTransaction then commits.
                    db.setTransactionSuccessful()
                } catch (ex: Exception) {
                    Logger.log(ex)
                } finally {
                    db.endTransaction()
                }
            }
        }
    }

}
