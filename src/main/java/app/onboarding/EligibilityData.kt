package app.onboarding

/** What the trial eligibility check yields: the server's response, or the combined bundle. */
interface EligibilityData
