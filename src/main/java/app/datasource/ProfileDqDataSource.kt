package app.datasource

import app.network.RequestHelper

/** Where the profile requests go: the DQ request helper. */
class ProfileDqDataSource(val client: RequestHelper)
