/*
 * Event type whose constructor takes a navigation bar button name.
 */
package app.events

import app.navigation.NavigationBarController

class NameEvent(name: NavigationBarController.ButtonName)
