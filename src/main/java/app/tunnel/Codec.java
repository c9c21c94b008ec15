/*
 * Static string helpers whose results always equal their input, including null.
 */
package app.tunnel;

/**
 * The app's hidden string encoding. Its decoding is not part of this tree: both methods hand the
 * value back as it is.
 */
public final class Codec {

    public static String decode(String value) {
        return value;
    }

    public static String decodeHeader(String value) {
        return value;
    }
}
