/*
 * Encrypts log data with AES in CBC mode under a key derived from a password. encryptFile opens
 * both files and hands the streams to encryptStream. encryptStream hashes the password plus a
 * fixed suffix with MD5 into a 16-byte key, builds the cipher through createCipher, and copies the
 * input through a CipherOutputStream in 10 KB chunks. Any failure in either step is rethrown
 * wrapped in a RuntimeException.
 */
package app.logging

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts log files.
 *
 */

internal class LogEncryptor {
    fun createCipher(key: ByteArray): Cipher {
        try {
            val iv = IvParameterSpec(key, 0, 16)
            val ivCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            ivCipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), iv)
            return ivCipher
        } catch (e: Throwable) {
            throw RuntimeException(e)
        }
    }

    fun encryptFile(source: File, dest: File, password: String) {
        FileInputStream(source).use { inputStream ->
            FileOutputStream(dest).use { outputStream ->
                encryptStream(inputStream, outputStream, password)
                outputStream.flush()
            }
        }
    }

    fun encryptStream(inputStream: InputStream, outputStream: OutputStream, password: String) {
        try {
            val md5 = MessageDigest.getInstance("MD5")
            md5.update((password + "SALT_PLACEHOLDER").toByteArray(charset("UTF-8")))
            val cipher = createCipher(md5.digest())
            val buff = ByteArray(10240)
            var i: Int
            // Closing the cipher stream writes the final padded block and also closes the
            // underlying output stream; with PKCS5 padding, 100 input bytes become 112 output
            // bytes.
            CipherOutputStream(outputStream, cipher).use { cipherOutputStream ->
                while (true) {
                    i = inputStream.read(buff)
                    // read returns -1 at the end of input, and a zero-length read is also treated
                    // as the end.
                    if (i <= 0) {
                        break
                    }
                    cipherOutputStream.write(buff, 0, i)
                    cipherOutputStream.flush()
                }
            }
        } catch (e: Throwable) {
            throw RuntimeException(e)
        }
    }


}
