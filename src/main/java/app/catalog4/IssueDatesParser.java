/*
 * Fills the IssueDateInfo already placed in the holder from one SAX element's attributes.
 */
package app.catalog4;

import android.text.TextUtils;

import app.account.ValueHolder;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import org.xml.sax.Attributes;

/**
 * Reads the versions of one issue date from the attributes of its date element.
 */
public final class IssueDatesParser {
    private IssueDatesParser() {
    }

    public static void parseIssueDate(ValueHolder holder, Attributes attributes) {
        // The holder's value must be an IssueDateInfo, or this cast throws.
        IssueDateInfo info = (IssueDateInfo) holder.value;
        String version = attributes.getValue("issue-version");
        // An absent or empty version leaves the field unchanged; non-numeric text makes parseInt
        // throw.
        if (!TextUtils.isEmpty(version)) {
            info.version = Integer.parseInt(version);
        }
        String layoutVersion = attributes.getValue("layout-version");
        // Same rule as the issue version.
        if (!TextUtils.isEmpty(layoutVersion)) {
            info.layoutVersion = Integer.parseInt(layoutVersion);
        }
        // These two are copied as given, so an absent attribute sets null.
        info.expungeVersion = attributes.getValue("expunge-version");
        info.cid = attributes.getValue("cid");
    }
}
