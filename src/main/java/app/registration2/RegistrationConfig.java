/*
 * Static registration helpers. fieldIds lists ten payment view ids, and the static initializer
 * copies the extended list from getFieldIds into fieldIdList as boxed Integers. parseXmlItems
 * opens a raw XML resource, parses it with DOM and returns every item element. loadFieldData turns
 * each item into a RegistrationFieldData, keyed in the caller's SparseArray by the resolved id of
 * its layout_id attribute.
 */
package app.registration2;

import android.util.SparseArray;

import app.di4.AppContainer;

import com.evsanor.zubeteandroid.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.catalog4.DateFormats;

public final class RegistrationConfig {
    public static int[] fieldIds;
    /**
     * Raw list holding boxed Integers. It has thirteen entries, with the country id appearing
     * twice.
     */
    public static ArrayList fieldIdList;

    static {
        fieldIds = new int[]{
                R.id.payment_credit_card_holder,
                R.id.payment_credit_card_number,
                R.id.payment_credit_cvv,
                R.id.payment_credit_card_expire_year,
                R.id.payment_credit_card_expire_month,
                R.id.payment_credit_card_street,
                R.id.payment_credit_card_city,
                R.id.payment_credit_card_state,
                R.id.payment_credit_card_zip,
                R.id.payment_credit_card_country
        };
        fieldIdList = new ArrayList();
        // This must run after fieldIds is assigned above, since getFieldIds reads it; otherwise it
        // would throw a NullPointerException.
        int[] intArray = getFieldIds();
        int length = intArray.length;
        int index = 0;

        while (index < length) {
            int value = intArray[index];
            fieldIdList.add(value);
            ++index;
        }
    }

    public static int[] getFieldIds() {
        int[] oldFieldArray = fieldIds;
        // Each call returns a new array three longer than fieldIds, so with ten ids the result has
        // thirteen. Changing the result never changes fieldIds itself.
        int[] newArray = new int[oldFieldArray.length + 3];
        System.arraycopy(oldFieldArray, 0, newArray, 0, oldFieldArray.length);
        newArray[fieldIds.length] = R.id.payment_credit_card_type;
        newArray[fieldIds.length + 1] = R.id.payment_credit_card_country;
        newArray[fieldIds.length + 2] = R.id.user_credit_card_country;
        return newArray;
    }

    public static NodeList parseXmlItems(int xmlRawResource) throws ParserConfigurationException, IOException, SAXException {
        // The input stream is closed once parsing finishes.
        InputStream xmlInput = AppContainer.peekInstance().context.getResources().openRawResource(xmlRawResource);
        Document doc;
        try {
            // The finally closes the stream even when parsing throws.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlInput);
        } finally {
            xmlInput.close();
        }
        // normalize merges adjacent text nodes so attribute and text reads see one node each.
        doc.getDocumentElement().normalize();
        return doc.getElementsByTagName("item");
    }

    public static void loadFieldData(SparseArray<RegistrationFieldData> fieldData, int xmlRawResource) {
        // Resource id 0 is never a real resource, so it means no extra config and the map is left
        // untouched.
        if(xmlRawResource == 0) {
            return;
        }
        try {
            NodeList nodeList = parseXmlItems(xmlRawResource);

            for (int i = 0, nodeCount = nodeList.getLength(); i < nodeCount; i++) {
                Element element = (Element) nodeList.item(i);
                // If two items give the same layout_id, SparseArray.put makes the later one
                // replace the earlier.
                int layout_id = DateFormats.getResourceId(AppContainer.peekInstance().context, "id", element.getAttribute("layout_id"));
                RegistrationFieldData newFieldData = new RegistrationFieldData(element);
                fieldData.put(layout_id, newFieldData);
            }
        }
        catch (Exception ex) {
            timber.log.Timber.Forest logger = timber.log.Timber.Forest;
            logger.tag("RegistrationActivity");
            logger.w("no extra registration config");
            timber.log.Timber.e(ex);
        }
    }
}
