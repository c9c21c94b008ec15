/*
 * Reports root by checking a fixed list of file paths for an existing file; the first match ends
 * the scan with true. It only checks that files exist and runs nothing.
 */
package app.tunnel2;

import java.io.File;

public final class RootDetector {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/vendor/bin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su"};

    // True when an su binary lies in one of the usual Android system folders.
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
