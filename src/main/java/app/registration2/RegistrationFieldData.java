/*
 * Holds per-field registration settings parsed from one XML item element. The XML constructor
 * reads the element's attributes and resolves the error string name to a string resource id. It
 * also derives required from the optional flag and keeps xml_id and default_value. A required
 * field with no error string id is logged at debug level but still built.
 */
package app.registration2;

import app.di4.AppContainer;
import java.text.SimpleDateFormat;
import org.w3c.dom.Element;
import app.catalog4.DateFormats;

public class RegistrationFieldData {
    public int errorCode;
    public boolean required;
    public String xmlId;
    public String defaultValue;

    /**
     * Leaves errorCode 0, required false and both strings null.
     */
    public RegistrationFieldData() {
    }

    public RegistrationFieldData(Element XMLElement) {
        String layoutId = XMLElement.getAttribute("layout_id");
        String dependsOn = XMLElement.getAttribute("depends_on");
        // parseBoolean is true only for "true" in any letter case. Anything else, including a
        // missing attribute, gives false, so a field is required unless marked optional="true".
        boolean optional = Boolean.parseBoolean(XMLElement.getAttribute("optional"));
        String error = XMLElement.getAttribute("error_str");
        String xmlId = XMLElement.getAttribute("xml_id");
        String defaultValue = XMLElement.getAttribute("default_value");

        boolean billingInfo = Boolean.parseBoolean(XMLElement.getAttribute("billing_info"));
        int layout_id = DateFormats.getResourceId(AppContainer.peekInstance().context, "id", layoutId);
        int errorCode = DateFormats.getResourceId(AppContainer.peekInstance().context, "string", error);
        boolean required = !optional;
        int dependsOnId = DateFormats.getResourceId(AppContainer.peekInstance().context, "id", dependsOn);

        if (!billingInfo && !XMLElement.hasAttribute("billing_info")) {
            int[] intArray = RegistrationConfig.getFieldIds();
            SimpleDateFormat simpleDateFormat = DateFormats.dateFormat;
            int length = intArray.length;
            int index = 0;

            while (index < length) {
                if (intArray[index] == layout_id)
                    break;
                ++index;
            }
        }

        this.errorCode = errorCode;
        this.required = required;
        this.xmlId = xmlId;
        if (defaultValue != null) {
            this.defaultValue = defaultValue;
        }

        // For example, a required item whose error_str yields id 0 logs "Unknown error code for"
        // plus its xml_id and keeps errorCode 0.
        if (this.required && errorCode == 0) {
            String message = "Unknown error code for " + this.xmlId;
            timber.log.Timber.Forest logger = timber.log.Timber.Forest;
            logger.tag("RegistrationFieldData");
            logger.d(message);
        }
    }

    /** The field's value: its default until the user's input replaces it. */
    public String getValue() {
        // Returns null for objects built with the no-arg constructor until defaultValue is set.
        return defaultValue;
    }
}
