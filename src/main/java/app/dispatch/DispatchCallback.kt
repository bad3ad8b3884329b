package app.dispatch

import app.viewer.BaseFragment2

/** The screen that started an authorization, handed to the presenter so its steps can reach it. */
class DispatchCallback(val fragment: BaseFragment2)
