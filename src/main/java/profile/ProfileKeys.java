/*
 * Preference keys naming the profile's primary and secondary DNS server settings.
 */
package profile;

public final class ProfileKeys {
    public static final String PRIMARY_DNS = "primary_dns";
    public static final String SECONDARY_DNS = "secondary_dns";
}
