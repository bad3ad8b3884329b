/*
 * Read-only view of an issue: its id, date, title and free or sponsored flags.
 */
package app.account;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface IssueSummary {
    /**
     * Marked not-null, so callers may use the id without a null check.
     */
    @NotNull
    String getCid();

    Date getIssueDate();

    String getTitle();

    boolean isFree();

    boolean isSponsored();
}
