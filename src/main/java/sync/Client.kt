package sync

import repository.SyncRepository

/** The session tracker's sync client over its repository. */
class Client(val repository: SyncRepository)
