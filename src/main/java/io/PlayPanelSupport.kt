package io

import android.content.Context
import app.di4.AppContainer

/** Whether the listen (play) panel can be offered: listening is configured on. */
fun isPlayPanelSupported(context: Context): Boolean =
    AppContainer.peekInstance().appConfiguration.listen.isEnabled
