package app.format;

public class TextFormat {

    /**
     * Filled once by the static block below and shared by every format call.
     */
    private final static String[] labels = new String[2];

    static {
        labels[0] = "";
        labels[1] = "";
    }

    public static String format(final long value) {
        // Delegates to AppLog.format, passing the shared labels array.
        return AppLog.format(value, labels);
    }

}
