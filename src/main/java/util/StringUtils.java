/*
 * Splits on one literal character without regex, and unlike String.split keeps trailing empty
 * pieces.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

    // Splits at each separator and keeps every piece, empty ones too: "1..2" gives "1", "", "2".
    public static String[] split(String text, char separator) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                pieces.add(text.substring(start, i));
                start = i + 1;
            }
        }
        // Adding the last piece after the loop gives "a," the pieces "a" and "", and text without
        // a separator a single piece.
        pieces.add(text.substring(start));
        return pieces.toArray(new String[0]);
    }
}
