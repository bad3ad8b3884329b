/*
 * Extends the issue summary with playback and version details: preview URL, schedule, service
 * name, supplements, and radio and smart flags.
 */
package app.account;

public interface RadioViewState extends IssueSummary {
    boolean getEnableSmart();

    String getExpungeVersion();

    int getIssueVersion();

    String getPreviewUrl();

    String getSchedule();

    String getServiceName();

    boolean hasSupplements();

    boolean isRadioSupported();
}
