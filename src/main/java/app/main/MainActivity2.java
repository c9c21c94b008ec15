/*
 * A pager fragment. onCreateView builds the view, the port spinner, the connect button and the log
 * list. onActivityCreated then loads the ports and the config version from the saved or bundled
 * JSON config. It also starts an HttpTask that fetches the remote config and passes it to
 * ConfigCheckCallback with the app's version code and the local config version. The button sends
 * connect or disconnect intents to JxVPNService according to the service's static running flag.
 * The log list's LogAdapter registers with AppLog when it is created and is unregistered in
 * onDestroy.
 */
package app.main;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.tunnel.HttpTask;
import app.tunnel2.AppInfo;

import dev.dalvidor.tctunnel.R;
import dev.dalvidor.tctunnel.activity.MainActivity;
import dev.dalvidor.tctunnel.core.JxVPNService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The main page of the pager: connection label, connect button, the config's ports and the app
 * log. When it opens it applies the current server config and checks the remote one.
 */
public class MainActivity2 extends Fragment {
    /**
     * The app's version code, parsed when the class loads, so CatcherActivity has it in a fresh
     * process too.
     */
    public static int parsedVersionCode = parseVersionCode(AppInfo.getAppVersion());

    public TextView connectionLabel;
    public LogAdapter logAdapter;
    public ArrayAdapter<String> portAdapter;

    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Stays null until loadServerConfig succeeds; onActivityCreated reads it right after loading,
     * so a failed load passes null to ConfigCheckCallback.
     */
    private Double configVersion;

    // "1.0 Build 7" gives 7; a version without a code gives 0.
    static int parseVersionCode(String version) {
        try {
            // Parses the text after the last space; with no space lastIndexOf gives -1, so the
            // whole string is parsed, and "42" gives 42.
            return Integer.parseInt(version.substring(version.lastIndexOf(' ') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Reads text whose UTF-8 bytes were taken as ISO-8859-1 characters back as UTF-8.
    public static String convertToUtf8(String text) {
        return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    // Starts MainActivity in a new task, then ends this process.
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing activities, so MainActivity
        // starts in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Ending the process drops all static state, such as JxVPNService.running, AppLog's lines
        // and Bootstrap.started.
        Process.killProcess(Process.myPid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        connectionLabel = rootView.findViewById(R.id.connectionLabel);
        portAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        portAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) rootView.findViewById(R.id.ports)).setAdapter(portAdapter);
        final Button connect = rootView.findViewById(R.id.connect);
        // The label follows the service's static flag at creation time, so a fragment recreated
        // while connected shows disconnect.
        connect.setText(JxVPNService.running ? R.string.disconnect : R.string.connect);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before the intent is sent; the label flips right away without
                // waiting for the service to change running.
                boolean connecting = !JxVPNService.running;
                Intent intent = new Intent(getActivity(), JxVPNService.class);
                intent.setAction(connecting ? JxVPNService.ACTION_CONNECT : JxVPNService.ACTION_DISCONNECT);
                getActivity().startService(intent);
                connect.setText(connecting ? R.string.disconnect : R.string.connect);
            }
        });
        RecyclerView logView = rootView.findViewById(R.id.mainLog);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Creating the adapter registers it with AppLog and replays the past lines before the list
        // is attached.
        logAdapter = new LogAdapter(layoutManager, getActivity());
        logView.setLayoutManager(layoutManager);
        logView.setAdapter(logAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs first so that configVersion is set before it is passed to the callback below.
        loadServerConfig(true);
        // The fetch runs on a worker thread; ConfigCheckCallback then gets the parsed config, or
        // null, on the main thread.
        new HttpTask(getString(R.string.config_url), mapper,
                new ConfigCheckCallback(this, parsedVersionCode, configVersion, getActivity(), mapper)).execute();
    }

    @Override
    public void onDestroy() {
        // Without this, AppLog would keep a reference to the adapter and go on posting lines to it
        // after the fragment is gone.
        AppLog.unregister(logAdapter);
        super.onDestroy();
    }

    /**
     * Applies the server config: the one the last update saved as config.json when preferSaved is
     * set and it exists, else the bundled default.
     */
    public void loadServerConfig(boolean preferSaved) {
        File saved = new File(getActivity().getFilesDir(), "config.json");
        try {
            // With preferSaved false, the bundled raw resource is always read and any saved file
            // is ignored.
            JsonNode config = preferSaved && saved.exists() ? mapper.readTree(saved)
                    : mapper.readTree(getResources().openRawResource(R.raw.config));
            configVersion = config.get("ConfigVersion").asDouble();
            // Cleared only after a successful parse, so an IOException leaves the earlier ports in
            // place.
            portAdapter.clear();
            for (JsonNode port : config.get("Ports")) {
                portAdapter.add(port.asText());
            }
        } catch (IOException e) {
            // Failures are only logged; configVersion and the ports keep their earlier values.
            Log.e("OpenVPNClient", e.toString());
        }
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the version before
     * calling this.
     */
    @TargetApi(26)
    public void createChannel(NotificationManager manager, String id) {
        manager.createNotificationChannel(new NotificationChannel(id, getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT));
    }
}
