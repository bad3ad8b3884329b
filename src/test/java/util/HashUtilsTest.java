/*
 * Checks HashUtils.hash against fixed expected values for three UTF-8 strings, all with seed 0.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class HashUtilsTest {
    /**
     * Passes the full byte count as the length, so the whole string is hashed.
     */
    private static int murmur(String text, int seed) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return HashUtils.hash(bytes, bytes.length, seed);
    }

    @Test
    public void hashMatchesMurmur3Vectors() {
        // Empty input with seed 0 hashes to 0.
        assertEquals(0, murmur("", 0));
        assertEquals(0x248bfa47, murmur("hello", 0));
        assertEquals(0x2e4ff723, murmur("The quick brown fox jumps over the lazy dog", 0));
    }
}
