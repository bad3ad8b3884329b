/*
 * Provides two shared RxJava actions: RESET_FLAG clears the static MyLibraryCatalog.loading flag
 * when run, and NOOP does nothing.
 */
package app.consumers;

import io.reactivex.rxjava3.functions.Action;

public final class FlagResetRunnable implements Action {
    public static final FlagResetRunnable NOOP = new FlagResetRunnable(1);
    public static final FlagResetRunnable RESET_FLAG = new FlagResetRunnable(0);
    public final int mode;

    public FlagResetRunnable(int mode2) {
        this.mode = mode2;
    }

    @Override // functions.RunAction
    public final void run() {
        switch (this.mode) {
            case 0:
                MyLibraryCatalog.loading = false;
                return;
            case 1:
            // Any mode other than 0 ends here with no effect.
            default:
                return;
        }
    }
}
