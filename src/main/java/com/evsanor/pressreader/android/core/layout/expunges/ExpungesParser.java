package com.evsanor.pressreader.android.core.layout.expunges;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.sax.Element;

import app.consumers.MyLibraryItem;
import app.di4.AppContainer;
import logging.Logger;

/**
 * Stores the areas the publisher removed from an issue (the activation's Expunges, one Expunge
 * element per area, with its page and rectangle) in the expunges table, under the item.
 */
public final class ExpungesParser {
    public final MyLibraryItem item;

    public ExpungesParser(MyLibraryItem item, Element expunges) {
        this.item = item;
        expunges.getChild("http://tempuri.org/", "Expunge").setStartElementListener(attributes -> {
            ContentValues values = new ContentValues();
            values.put("my_library_item_id", this.item.serverId);
            values.put("page", attributes.getValue("Page"));
            values.put("rect", attributes.getValue("Rect"));
            SQLiteDatabase db = AppContainer.peekInstance().databaseHelper.openDatabase();
            if (db != null) {
                try {
                    db.insert("expunges", null, values);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }
}
