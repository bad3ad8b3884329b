package app.account;

import java.util.Date;

/**
 * What a screen needs to show one issue of a title, whatever holds it: a catalog publication, a
 * downloaded library item or a copy made for a details view.
 */
public interface IssueDetails {
    String getCid();

    String getTitle();

    Date getIssueDate();

    String getServiceName();

    String getSchedule();

    String getPreviewUrl();

    String getExpungeVersion();

    int getIssueVersion();

    boolean getEnableSmart();

    boolean isFree();

    boolean isSponsored();

    boolean isRadioSupported();

    boolean hasSupplements();
}
