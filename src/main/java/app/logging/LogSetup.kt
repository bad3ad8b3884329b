package app.logging

import app.environment.Environment
import logging.Logger

/** Sets up logging for the environment: logcat output is added outside production. */
object LogSetup {
    @JvmStatic
    fun init(environment: Environment) {
        if (environment != Environment.PRODUCTION) {
            Logger.plant(LogcatTree())
        }
    }
}
