package app.offline;

import android.database.Cursor;

import actions.ActionQueue;
import app.model.JsonBackedRecord;

/** Rebuilds a stored offline action of the given type from its row; ActionQueue knows the types. */
public final class OfflineActionFactory {
    public static JsonBackedRecord create(int type, Cursor cursor) {
        return ActionQueue.readAction(type, cursor);
    }
}
