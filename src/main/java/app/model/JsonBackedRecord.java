/*
 * Abstract record with a timestamp and JSON payload, whose type and id subclasses supply.
 */
package app.model;

import com.google.gson.JsonObject;

public abstract class JsonBackedRecord {
    public long timestamp;
    public JsonObject payload;
    public abstract int getType();
    public abstract String getId();
}
