/*
 * A static key-to-value table, filled once when the class loads; get answers the default for a
 * profile key, or null for any key it lacks.
 */
package settings;

import java.util.HashMap;
import java.util.Map;

import profile.ProfileKeys;

/**
 * Default values of the profile settings.
 */
public final class Defaults {
    private static final Map<String, Object> values = new HashMap<>();

    static {
        values.put(ProfileKeys.PRIMARY_DNS, "8.8.8.8");
        values.put(ProfileKeys.SECONDARY_DNS, "8.8.4.4");
    }

    public static Object get(String key) {
        return values.get(key);
    }
}
