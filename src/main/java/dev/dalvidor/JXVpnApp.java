package dev.dalvidor;

import androidx.appcompat.app.AppCompatDelegate;

import dev.dalvidor.tctunnel.VpnApp;

/**
 * Runs once when the class loads, before VpnApp.onCreate.
 */
public class JXVpnApp extends VpnApp {

    static {
        // Called on the class AppCompatDelegate with true; it is static, so no instance exists yet.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

}
