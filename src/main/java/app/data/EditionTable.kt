/*
 * Writes one row into the newspaper_edition table, putting cid, parent cid, order number and
 * service id into their columns.
 */
package app.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import logging.Logger

object EditionTable {
    /**
     * A single shared inserter with no state, so calls need no ordering.
     */
    val inserter = EditionInserter()

    class EditionInserter {

        fun insertEdition(db: SQLiteDatabase,
                          serviceId : Long, cid: String, parentCid: String, orderNum: Int) {

            val values = ContentValues()

            values.put("cid", cid)
            values.put("parent_cid", parentCid)
            values.put("order_num", orderNum)
            values.put("service_id", serviceId)
            // Exceptions thrown by the insert are logged and not rethrown.
            try {
                db.insert("newspaper_edition", null, values)
            } catch (e: Exception) {
                Logger.d(e)
            }

        }


    }
}
