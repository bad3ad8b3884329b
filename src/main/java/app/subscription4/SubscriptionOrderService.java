/*
 * Sends create-order2 and delete-order requests for a service, with the request body built as an
 * XML fragment string. createOrder asks for a subscription running one year from today on all
 * seven weekdays with no print copies. It reads the response's status text into a ValueHolder
 * through an ElementEndListener and counts the order as placed only when that text is "AddOrder
 * OK". deleteOrder does not check the response.
 */
package app.subscription4;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.JsonException;

import app.account.ValueHolder;

import app.catalog4.ServerRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class SubscriptionOrderService {
    public final void createOrder(String str, boolean z, Service service) throws JsonException {
        try {
            Calendar instance = Calendar.getInstance();
            // Locale.US keeps the digits and separators of the MM/dd/yyyy dates the same on every
            // device locale.
            DateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            ValueHolder valueHolder = new ValueHolder();
            String str2 = ((("<activation-id>" + service.getActivationId() + "</activation-id>") + "<CID>" + str + "</CID>") + "<subscribe-only>1</subscribe-only>") + "<start-date>" + simpleDateFormat.format(instance.getTime()) + "</start-date>";
            // Field 1 is Calendar.YEAR, so the end date falls on the same calendar day one year
            // after the start.
            instance.add(1, 1);
            str2 = (str2 + "<end-date>" + simpleDateFormat.format(instance.getTime()) + "</end-date>") + String.format(Locale.US, "<include-supplements>%s</include-supplements>", new Object[]{z ? "1" : "0"});
            str2 = ((str2 + "<print-copies>0</print-copies>") + "<schedule-Mon>1</schedule-Mon>") + "<schedule-Tue>1</schedule-Tue>";
            str2 = ((((str2 + "<schedule-Wed>1</schedule-Wed>") + "<schedule-Thu>1</schedule-Thu>") + "<schedule-Fri>1</schedule-Fri>") + "<schedule-Sat>1</schedule-Sat>") + "<schedule-Sun>1</schedule-Sun>";
            ServerRequest serverRequest = new ServerRequest("create-order2", false);
            // The listener is attached before the request is sent so that the parser fills
            // valueHolder when the status element ends.
            serverRequest.responseElement.getChild("status").setEndTextElementListener(new ElementEndListener(valueHolder, 0));
            serverRequest.extraXml = str2;
            serverRequest.sendRequestWithDefaultTimeout(service, null);
            // A response with no status element leaves the value null, which is also treated as a
            // failure.
            if (!"AddOrder OK".equals(valueHolder.value)) {
                throw new JsonException(-1, "Failed");
            }
        } catch (JsonException e) {
            logging.Logger.log(e);
            throw e;
        } catch (Exception e2) {
            logging.Logger.Tree log = logging.Logger.tree;
            log.tag("AutoDelivery");
            log.d(e2);
            // Nothing was ordered (the service has no activation id, or no answer came): the caller is told.
            throw new JsonException(-1, "Failed");
        }
        // Reloads the stored subscriptions and waits for them.
        SubscriptionManager.observeSubscriptions().blockingGet();
    }

    /**
     * j is the item id. When z is set, the CID and include-supplements are added, and z2 adds
     * keep-parent only together with z. Exceptions from the request propagate to the caller.
     */
    public final void deleteOrder(Service service, long j, String str, boolean z, boolean z2) {
        ServerRequest serverRequest = new ServerRequest("delete-order", false);
        String str2 = "<item-id>" + j + "</item-id>";
        if (z) {
            str2 = (str2 + " <CID>" + str + "</CID> <include-supplements>1</include-supplements>");
            if (z2) {
                str2 = str2 + " <keep-parent>1</keep-parent>";
            }
        }
        serverRequest.extraXml = str2;
        serverRequest.sendRequestWithDefaultTimeout(service, null);
    }
}
