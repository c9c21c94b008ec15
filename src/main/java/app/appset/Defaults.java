/*
 * Constants naming the preferences file and the keys for the local id and its deadline, plus the
 * id's lifetime.
 */
package app.appset;

/**
 * The local App Set ID's storage and lifetime.
 */
final class Defaults {
    static final String STORAGE_NAME = "app_set_id_storage";
    static final String KEY_ID = "app_set_id";
    static final String KEY_DEADLINE = "app_set_id_deadline";
    // An app-scoped id is made anew after 13 months (390 days).
    static final long LIFETIME_MILLIS = 390L * 24 * 60 * 60 * 1000;
}
