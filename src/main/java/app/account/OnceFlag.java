/*
 * A one-shot claim: tryClaim returns this on the first call and null on every later call, because
 * claimed stays true once set.
 */
package app.account;

public class OnceFlag {
    public boolean claimed;

    public final OnceFlag tryClaim() {
        if (this.claimed) {
            return null;
        }
        this.claimed = true;
        return this;
    }
}
