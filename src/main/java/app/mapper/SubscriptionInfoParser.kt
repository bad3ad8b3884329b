package app.mapper

/** The subscription info mapper that SubscriptionRepository is built with; it maps nothing yet. */
class SubscriptionInfoParser
