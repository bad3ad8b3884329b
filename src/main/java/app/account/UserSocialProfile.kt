/*
 * Mutable holder, compared by value, for social profile fields; each is nullable and null by
 * default.
 */
package app.account

data class UserSocialProfile(
    var logonName: String? = null,
    var fullName: String? = null,
    var profilePhotoUrl: String? = null,
    var userName: String? = null,
    var userRegisteredCountry: String? = null
)
