/*
 * Holds one request helper, given at construction, and adds no behaviour of its own.
 */
package app.billing3

import app.network.RequestHelper

class PurchaseRequestHolder(val requestHelper: RequestHelper)
