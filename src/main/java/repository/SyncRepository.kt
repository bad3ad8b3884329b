package repository

import analytics.session.SessionTracker
import analytics2.PingSender
import app.storage3.LocalStorage

/** The session tracker's sync state: the ping sender, the tracked session and its storage. */
class SyncRepository(val api: PingSender, val cache: SessionTracker, val storage: LocalStorage)
