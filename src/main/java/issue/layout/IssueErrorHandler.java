/*
 * Logs a thrown error's message under the "IssueLayout" tag, through one shared handler instance.
 */
package issue.layout;

import logging.Logger;
import functions.Consumer3;

public final class IssueErrorHandler implements Consumer3<Throwable>
{
    public static final IssueErrorHandler instance = new IssueErrorHandler();

    @Override
    public void accept(Throwable e)
    {
        Logger.tree.tag("IssueLayout");
        Logger.tree.error(e.getMessage());
    }
}
