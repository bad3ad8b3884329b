package jo;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Stream over an archive entry read with a key. No decryption is written here: the bytes of the
 * entry are handed on as they are stored (TileGrid reads plain tiles; ZipReader gives no key).
 */
public final class KeyedInputStream extends FilterInputStream {

    public KeyedInputStream(InputStream in, byte[] key) {
        super(in);
    }
}
