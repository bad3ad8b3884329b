package app.api

/** The online services API (Retrofit); OnlineServicesClient creates it. No call is made through it yet. */
interface ApiService
