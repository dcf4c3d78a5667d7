package com.evsario.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Thin client-side flag telling whether the connected server has
 * SoundtrackPlayer installed.
 *
 * <p>Kept primitive + volatile so it can be read from any thread without locks.
 */
@Environment(EnvType.CLIENT)
public final class PluginServerBridge {

    /**
     * Starts false, so the client treats a server as lacking the plugin until a status payload
     * says otherwise.
     */
    private static volatile boolean serverPluginActive = false;

    private PluginServerBridge() {}

    public static boolean isServerPluginActive() {
        return serverPluginActive;
    }

    public static void setServerPluginActive(boolean active) {
        serverPluginActive = active;
    }

    /** Called on disconnect: a fresh server must re-prove itself. */
    public static void reset() {
        serverPluginActive = false;
    }
}
