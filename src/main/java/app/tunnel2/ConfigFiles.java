/*
 * Saves a config string as client.ovpn in the app's private files folder. FileOutputStream
 * truncates by default, so any earlier file is replaced. Callers get no signal when the write
 * fails.
 */
package app.tunnel2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ConfigFiles {
    public static final String CONFIG_NAME = "client.ovpn";

    // Writes the OpenVPN config text to the app's files folder; a failure is only logged.
    public static void writeConfig(Context context, String config) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CONFIG_NAME))) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
