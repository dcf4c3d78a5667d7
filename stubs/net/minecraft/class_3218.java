// Stand-in for Minecraft's ServerWorld: the overworld of the integrated server, with its saved states.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, class_26 persistentStateManager) {
        this.server = server;
        this.persistentStateManager = persistentStateManager;
    }

    public class_26 method_17983() { return persistentStateManager; }
    public MinecraftServer method_8503() { return server; }
}
