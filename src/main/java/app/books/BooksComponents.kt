/*
 * Groups the app configuration, user settings and service DAO into one holder object.
 */
package app.books

import app.data.ServiceDao
import config.AppConfiguration
import app.config.UserSettings

class BooksComponents(
    val appConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    val booksDbAdapter: ServiceDao
)
