package com.evsanor.pressreader.android

/**
 * A page view event as the Spoor events endpoint takes it (sent as JSON by SpoorEventSender): the
 * category and action, where it happened (app, screen, url, content section), the Spoor device id
 * and the user.
 */
class SpoorEvent(val category: String, val action: String, val context: Context, val device: Device, val user: User)

/** Where an event happened: the app's name, the screen, its url (if any) and its content. */
class Context(val app: String, val screen: String, val url: String?, val content: Content)

/** The content shown: its section or category. */
class Content(val category: String?)

/** The device by its Spoor id. */
class Device(val spoorId: String)

/** The user by id. */
class User(val id: String?)
