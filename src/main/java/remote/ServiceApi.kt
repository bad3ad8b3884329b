package remote

/** The Retrofit interface of the online services that the service module's client creates. */
interface ServiceApi
