/*
 * Describes one newspaper issue by title, date, edition, issue count, location and publication
 * period, and moves it between components through Parcelable. create and parse fill only title and
 * date, leaving the other fields at their defaults. equals and hashCode use the same six fields,
 * so an instance can act as a map key or set member as long as those fields are not changed
 * afterwards. The parcel format writes a null date or kind as a -1 marker, which the Parcel
 * constructor turns back into null.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;

import issue.layout.Issue;

import app.account.PublicationPeriod;

import java.util.Date;
import java.util.Objects;

public class NewspaperInfo implements Parcelable {
    public String title;
    public Date date;
    public String edition;
    public int issueCount;
    public String location;
    public PublicationPeriod kind;

    public NewspaperInfo() {
    }

    public static NewspaperInfo create(String title, Date date) {
        NewspaperInfo newspaperInfo = new NewspaperInfo();
        newspaperInfo.title = title;
        newspaperInfo.date = date;
        return newspaperInfo;
    }

    public static NewspaperInfo parse(String combinedTitle) {
        NewspaperInfo newspaperInfo = new NewspaperInfo();
        // Both fields come from the same combined code: the title via Issue.cidFromIssueCode and
        // the date from a temporary Issue's issueDate.
        newspaperInfo.title = Issue.cidFromIssueCode(combinedTitle);
        newspaperInfo.date = new Issue(combinedTitle, null).issueDate;
        return newspaperInfo;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewspaperInfo that = (NewspaperInfo) o;
        return issueCount == that.issueCount &&
                Objects.equals(title, that.title) &&
                Objects.equals(date, that.date) &&
                Objects.equals(edition, that.edition) &&
                Objects.equals(location, that.location) &&
                kind == that.kind;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with the multiplier 31, with nulls counting as 0, covering
        // exactly the fields equals compares.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (edition != null ? edition.hashCode() : 0);
        result = 31 * result + issueCount;
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (kind != null ? kind.hashCode() : 0);
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // The date travels as epoch milliseconds, with -1 standing for null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(edition);
        dest.writeInt(issueCount);
        dest.writeString(location);
        // kind travels as its enum ordinal, or -1 for null; the reader passes that int to
        // PublicationPeriod.Companion.fromIndex.
        dest.writeInt(kind != null ? kind.ordinal(): -1);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public NewspaperInfo(Parcel in) {
        title = in.readString();
        final long dateValue = in.readLong();
        date = dateValue == -1 ? null : new Date(dateValue);
        edition = in.readString();
        issueCount = in.readInt();
        location = in.readString();
        kind = PublicationPeriod.Companion.fromIndex(in.readInt());
    }

    public static final Creator<NewspaperInfo> CREATOR = new Creator<NewspaperInfo>() {
        @Override
        public NewspaperInfo createFromParcel(Parcel in) {
            return new NewspaperInfo(in);
        }

        @Override
        public NewspaperInfo[] newArray(int size) {
            return new NewspaperInfo[size];
        }
    };
}
