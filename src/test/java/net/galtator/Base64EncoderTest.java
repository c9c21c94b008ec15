/*
 * Checks Base64Encoder.encode on whole three-byte groups, on leftovers of one and two bytes, and
 * on empty input.
 */
package net.galtator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64EncoderTest {

    private static String encode(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return new String(Base64Encoder.encode(bytes));
    }

    @Test
    public void fullGroupsAndLeftoverBytes() {
        // M, a, n are 0x4D, 0x61, 0x6E; split into six-bit pieces they give 19, 22, 5, 46, which
        // encode as T, W, F, u.
        assertEquals("TWFu", encode('M', 'a', 'n'));
        assertEquals("////", encode(0xff, 0xff, 0xff));
        assertEquals("TWFuTQ==", encode('M', 'a', 'n', 'M'));
        assertEquals("/+8=", encode(0xff, 0xef));
        assertEquals("", encode());
    }
}
