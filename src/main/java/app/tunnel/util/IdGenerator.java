/*
 * Builds a "setenv UV_ID" line from 16 random bytes written as 32 lowercase hex digits, using one
 * shared SecureRandom.
 */
package app.tunnel.util;

import java.security.SecureRandom;

public final class IdGenerator {
    private static final SecureRandom random = new SecureRandom();

    // A config line with a fresh random id for each connection.
    public static String generate() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder line = new StringBuilder("setenv UV_ID ");
        for (byte b : bytes) {
            // b & 0xff gives a value from 0 to 255, so byte -1 becomes 255 and prints as ff.
            line.append(String.format("%02x", b & 0xff));
        }
        return line.append('\n').toString();
    }
}
