/*
 * Builds a UserSocialProfile from the attributes of the account-status child of the response node,
 * and copies the names, logon, photo URL and registered country into it as given.
 */
package account2

import app.account.UserSocialProfile
import app.xml.XmlNode

class AccountInfoParser : Converter<Any> {
    override fun convert(xmlNode: XmlNode): Any {
        val user = UserSocialProfile()
        val accountStatus = xmlNode.getChildByName("account-status")
        val firstName = accountStatus.attributes["first-name"]
        val lastName = accountStatus.attributes["last-name"]
        // A missing name part becomes empty and the trim drops the leftover space, so a lone last
        // name "Smith" gives "Smith".
        user.fullName = "%s %s".format(firstName ?: "", lastName ?: "").trim { it <= ' ' }
        user.userName = accountStatus.attributes["user-name"]
        user.logonName = accountStatus.attributes["logon-name"]
        user.profilePhotoUrl = accountStatus.attributes["profile-photo-url"]
        user.userRegisteredCountry = accountStatus.attributes["user-registered-country"]
        return user
    }
}
