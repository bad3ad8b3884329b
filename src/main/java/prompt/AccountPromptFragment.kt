package prompt

import app.viewer.BaseFragment2

/** A screen that asks the reader to sign in or to open their account; its button opens the account screen. */
abstract class AccountPromptFragment : BaseFragment2()
