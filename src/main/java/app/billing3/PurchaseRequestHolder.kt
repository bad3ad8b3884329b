package app.billing3

import qi.RequestHelper

/**
 * Only keeps a RequestHelper, and no behaviour is defined here.
 */
class PurchaseRequestHolder(val requestHelper: RequestHelper)
