package sync

import repository.Repository

/** Runs the session tracker's pings over its repository. */
class SyncRunner(val repository: Repository)
