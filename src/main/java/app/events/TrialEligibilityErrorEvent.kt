package app.events

/** Posted when a trial eligibility check ends without an eligible promo subscription. */
class TrialEligibilityErrorEvent
