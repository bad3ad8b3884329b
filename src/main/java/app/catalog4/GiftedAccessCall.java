/*
 * A Callable that sends a manage-gifted-access server request whose extra XML holds the token
 * inside an element named after the auth scheme. It routes the reply's error element to the
 * caller's GiftAllocationHolder through IntOrNullElementListener, then returns that same holder.
 */
package app.catalog4;

import java.util.Objects;
import java.util.concurrent.Callable;

import app.di4.AppContainer;
import app.consumers.IntOrNullElementListener;

public final class GiftedAccessCall implements Callable {
   public final GiftAllocator.GiftAllocationHolder callback;
   public final String authScheme;
   public final String token;

   @Override
   public final Object call() {
      GiftAllocator.GiftAllocationHolder holder = this.callback;
      String type = this.authScheme;
      String innerToken = this.token;
      Objects.requireNonNull(holder);
      ServerRequest request = new ServerRequest("manage-gifted-access", false);
      // With the fixed scheme "jwt" and the token abc, the extra XML is <jwt>abc</jwt>. The token
      // is inserted as it is.
      String xml = String.format("<%s>", type) + innerToken + String.format("</%s>", type);
      request.extraXml = xml;
      request.responseElement.getChild("error").setEndTextElementListener(new IntOrNullElementListener(holder, 1));
      request.sendRequestWithDefaultTimeout(AppContainer.peekInstance().getServiceManager().getDefaultService(), null);
      return holder;
   }

   /**
    * authScheme is always "jwt" here; only the token varies.
    */
   public GiftedAccessCall(GiftAllocator.GiftAllocationHolder callback, String token) {
      this.callback = callback;
      this.authScheme = "jwt";
      this.token = token;
   }
}
