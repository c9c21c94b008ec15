package dev.dalvidor;

import androidx.appcompat.app.e_2;

import dev.dalvidor.tctunnel.VpnApp;

/**
 * Runs once when the class loads, before VpnApp.onCreate.
 */
public class JXVpnApp extends VpnApp {

    static {
        // Called on the class e_2 with true; it is static, so no instance exists yet.
        e_2.A(true);
    }

}
