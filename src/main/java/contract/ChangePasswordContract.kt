package contract

import app.callback.ContextCallback

/** The change-password form as its presenter sees it: a context and a done signal. */
interface ChangePasswordContract : ContextCallback
