package account2

import android.util.SparseArray
import app.di4.AppContainer
import app.registration2.RegistrationConfig
import app.registration2.RegistrationFieldData
import app.xml.XmlNode
import com.evsanor.zubeteandroid.R

/**
 * Parses registration configuration xml.
 */
class RegistrationConfigParser : Converter<Any> {
    override fun convert(xmlNode: XmlNode): Any {
        val fieldDataArray = SparseArray<RegistrationFieldData>()
        // Base fields load first; the client file loaded next can add or change entries with the
        // same id.
        RegistrationConfig.loadFieldData(
                fieldDataArray, R.raw.registration_config_base)

        // Client configuration is read from the client module itself
        val registrationConfigResId = AppContainer.peekInstance().context.resources.getIdentifier(
                "registration_config", "raw", AppContainer.peekInstance().context.packageName)
        // A missing client resource gives id 0 from getIdentifier.
        RegistrationConfig.loadFieldData(fieldDataArray, registrationConfigResId)

        // Get default field values. Update from xml if set
        for (i in 0 until fieldDataArray.size()) {
            val fieldData = fieldDataArray.valueAt(i)
            val child = xmlNode.getChildByName(fieldData.xmlId)
            // Fields without a matching xml child keep their configured default.
            if (child != null) {
                fieldData.defaultValue = child.text
            }
        }

        // Get account info and update first, last names, email
        val accountStatus = xmlNode.getChildByName("account-status")
        var field = fieldDataArray.get(R.id.user_first_name)
        // Applied after the xml defaults, so account-status names and email override them, even
        // with null when an attribute is absent.
        field?.defaultValue = accountStatus.attributes["first-name"]
        field = fieldDataArray.get(R.id.user_last_name)
        field?.defaultValue = accountStatus.attributes["last-name"]
        field = fieldDataArray.get(R.id.user_email)
        field?.defaultValue = accountStatus.attributes["user-name"]

        // Append the country code to the credit card country value,
        // falling back to the personal country code when it is missing.
        val personalCountry: String? = xmlNode.getChildByName("personal-country-code")?.text
        val country: String? = xmlNode.getChildByName("country-code")?.text
        field = fieldDataArray.get(R.id.user_credit_card_country)
        var value = field?.defaultValue
        // Only a non-empty country value gets a suffix; e.g. "CA" with country "US" becomes
        // "CA;US".
        if (field != null && value != null && value.isNotEmpty()) {
            value = value + ';'
            if (country == null || country.isEmpty()) {
                // When personal-country-code is also absent, nothing follows the separator.
                value = value + (personalCountry ?: "")
            } else {
                value = value + country
            }

            field.defaultValue = value
        }

        // Returned as a SparseArray keyed by field id, typed Any to fit Converter.
        return fieldDataArray
    }
}
