package app.datasource

import app.network.RequestHelper

/** Where the subscription list requests go: the DQ request helper. */
class SubscriptionsDqDataSource(val client: RequestHelper)
