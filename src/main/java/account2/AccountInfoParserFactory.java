/*
 * Supplies AccountInfoParser to Dagger: each get returns a new parser, and InstanceHolder holds
 * the one shared factory object.
 */
package account2;


/** Builds a new AccountInfoParser on each get. */
public final class AccountInfoParserFactory implements dagger.internal.Factory<AccountInfoParser> {
    @Override
    public final AccountInfoParser get() {
        return new AccountInfoParser();
    }

    public static final class InstanceHolder {
        public static final AccountInfoParserFactory INSTANCE = new AccountInfoParserFactory();
    }
}
