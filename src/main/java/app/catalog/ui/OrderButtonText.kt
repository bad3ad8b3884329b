package app.catalog.ui

/** What the order button of the issue screen offers. */
enum class OrderButtonText {
    Read,
    BuyIssue,
    Subscribe,
    PremiumRead,
    InstallVersion,
}
