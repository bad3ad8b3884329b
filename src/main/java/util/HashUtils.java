package util;

import logging.Logger;

/** MurmurHash3 (x86, 32 bit) and helpers that start a tagged log line. */
public final class HashUtils {
    private HashUtils() {
    }

    /** MurmurHash3_x86_32 of the first length bytes with the seed. */
    public static int hash(byte[] data, int length, int seed) {
        final int c1 = 0xcc9e2d51;
        final int c2 = 0x1b873593;
        int h = seed;
        int blocks = length / 4;
        for (int i = 0; i < blocks; i++) {
            int k = (data[i * 4] & 0xff) | (data[i * 4 + 1] & 0xff) << 8
                    | (data[i * 4 + 2] & 0xff) << 16 | (data[i * 4 + 3] & 0xff) << 24;
            k *= c1;
            k = Integer.rotateLeft(k, 15);
            k *= c2;
            h ^= k;
            h = Integer.rotateLeft(h, 13);
            h = h * 5 + 0xe6546b64;
        }
        int k = 0;
        int tail = blocks * 4;
        switch (length & 3) {
            case 3:
                k ^= (data[tail + 2] & 0xff) << 16;
            case 2:
                k ^= (data[tail + 1] & 0xff) << 8;
            case 1:
                k ^= data[tail] & 0xff;
                k *= c1;
                k = Integer.rotateLeft(k, 15);
                k *= c2;
                h ^= k;
            default:
                break;
        }
        h ^= length;
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    /** Ends the text with the value and the closing character. */
    public static String wrap(StringBuilder text, int value, char end) {
        return text.append(value).append(end).toString();
    }

    /** Tags the next line of the channel and starts its text with the prefix. */
    public static StringBuilder taggedMessage(Logger.Channel channel, String tag, String prefix) {
        channel.tag(tag);
        return new StringBuilder(prefix);
    }

    public static StringBuilder stringLog(Logger.Channel channel, String tag, String prefix) {
        return taggedMessage(channel, tag, prefix);
    }

    public static StringBuilder beginTaggedMessage(Logger logger, String tag, String prefix) {
        return taggedMessage(Logger.tree, tag, prefix);
    }
}
