/*
 * Builds the labels for a keep-back-issues choice. Index 0 is the never option and each later
 * index i describes keepDays[i - 1], so labels has one more entry than keepDays.
 */
package app.settings2;

import com.evsanor.zubeteandroid.R;

import org.jetbrains.annotations.NotNull;

import app.di4.AppContainer;

public final class CleanupOptions {
    @NotNull
    public final int[] keepDays = new int[]{3, 7, 14, 30, 60};
    @NotNull
    public String[] labels = new String[(this.keepDays.length + 1)];

    public CleanupOptions() {
        this.labels[0] = AppContainer.peekInstance().context.getString(R.string.cleanup_never);
        int index = 1;
        for (int keepBackIssue : this.keepDays) {
            // For example, labels[2] is the text for 7 days.
            this.labels[index] = AppContainer.peekInstance().context.getString(R.string.keep_back_issues, Integer.valueOf(keepBackIssue));
            index++;
        }
    }
}
