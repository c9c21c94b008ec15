/*
 * Standard Base64 encoder that packs each three input bytes into a 24-bit value and emits four
 * characters, padding a final short group with '='.
 */
package net.galtator;

import java.io.CharArrayWriter;

public class Base64Encoder {

    final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();


    public static char[] encode(byte[] data) {

        // The initial capacity is only a size hint, since the writer grows as needed. Empty input
        // returns an empty array.
        CharArrayWriter charArrayWriter = new CharArrayWriter((data.length * 4) / 3);
        int i = 0,dataBits = 0,b=0;

        while(i < data.length) {
            if(b==0) {
                dataBits = (data[i] & 0xff) << 16;
            } else if(b==1) {
                 dataBits |= (data[i] & 0xff) << 8;
            } else {
                dataBits |= data[i] & 0xff;
            }
            b++;
            i++;
            if(b==3) {
                // dataBits holds at most 24 bits here, so the top group needs no mask. For
                // example, "Man" (0x4D616E) splits into 19, 22, 5 and 46 and encodes as "TWFu".
                charArrayWriter.write(ALPHABET[(dataBits >> 18)]);
                charArrayWriter.write(ALPHABET[(dataBits >> 12) & 0x3f]);
                charArrayWriter.write(ALPHABET[(dataBits >> 6) & 0x3f]);
                charArrayWriter.write(ALPHABET[dataBits & 0x3f]);
                b = 0;
            }
        }
        if(b==1) {
            // one 8-bit value
            charArrayWriter.write(ALPHABET[(dataBits >> 18)]);
            charArrayWriter.write(ALPHABET[(dataBits >> 12) & 0x3f]);
            charArrayWriter.write('=');
            charArrayWriter.write('=');
        } else if(b==2) {
            // two 8-bit values
            charArrayWriter.write(ALPHABET[(dataBits >> 18)]);
            charArrayWriter.write(ALPHABET[(dataBits >> 12) & 0x3f]);
            charArrayWriter.write(ALPHABET[(dataBits >> 6) & 0x3f]);
            charArrayWriter.write('=');
        }
        return charArrayWriter.toCharArray();
    }
}
