/*
 * Contract for turning a rich media URL into an extended form using a user token and the current
 * date. It declares the checked exceptions of javax.crypto and java.security cipher setup, so
 * implementations can let these failures reach the caller.
 */
package app.storage2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.jetbrains.annotations.NotNull;

public interface RichMediaLinkExtender {
    @NotNull
    String extendRichMediaLink(@NotNull String normalUrl, @NotNull String userToken, @NotNull Date currentDate)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException;
}
