package repository

import analytics.session.SessionTracker
import analytics2.PingSender
import app.storage3.LocalStorage

/** The session tracker's pings: sent through the ping sender, for the session the tracker holds. */
class Repository(val api: PingSender, val cache: SessionTracker, val storage: LocalStorage)
