package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.tunnel2.AppInfo;

import dev.dalvidor.tctunnel.R;

import java.nio.charset.StandardCharsets;

/**
 * The main page of the pager.
 */
public class MainActivity2 extends Fragment {
    /**
     * The app's version code, parsed when the class loads, so CatcherActivity has it in a fresh
     * process too.
     */
    public static int parsedVersionCode = parseVersionCode(AppInfo.getAppVersion());

    public TextView connectionLabel;

    // "1.0 Build 7" gives 7; a version without a code gives 0.
    static int parseVersionCode(String version) {
        try {
            return Integer.parseInt(version.substring(version.lastIndexOf(' ') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Reads text whose UTF-8 bytes were taken as ISO-8859-1 characters back as UTF-8.
    public static String convertToUtf8(String text) {
        return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        connectionLabel = (TextView) rootView.findViewById(R.id.connectionLabel);
        return rootView;
    }
}
