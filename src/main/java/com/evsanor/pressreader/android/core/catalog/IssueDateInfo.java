package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

/**
 * One date in a title's issue calendar, with the versions of that issue as the server gives them.
 */
public final class IssueDateInfo {
    public Date date;
    public int version;
    public int layoutVersion;
    public String expungeVersion;
    /** The publication the date is of, in answers for several cids. */
    public String cid;

    public IssueDateInfo() {
    }

    public IssueDateInfo(Date date) {
        this.date = date;
    }

    public IssueDateInfo(Publication publication) {
        this.date = publication.issueDate;
        this.version = publication.issueVersion;
        this.expungeVersion = publication.expungeVersion;
        this.cid = publication.cid;
    }
}
