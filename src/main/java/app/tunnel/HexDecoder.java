/*
 * Turns a hex string into text: each pair of hex digits becomes one byte, and the bytes are
 * decoded as UTF-8.
 */
package app.tunnel;

import java.nio.charset.StandardCharsets;

public final class HexDecoder {

    // "48690a" gives "Hi\n"; the bytes are read as UTF-8 text.
    public static String decodeHex(String hex) {
        // An odd length drops the last digit, since 7 / 2 gives 3 bytes.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
