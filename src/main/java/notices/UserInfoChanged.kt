package notices

/** Posted when a service's user info has been replaced. */
typealias UserInfoChanged = app.events.ServiceUserInfoChangedEvent
