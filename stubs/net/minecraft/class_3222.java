// Stand-in for Minecraft's ServerPlayerEntity: a player joined to the integrated server.
package net.minecraft;

import java.util.UUID;

public class class_3222 {
    private final UUID uuid;
    private final class_3218 world;

    public class_3222(UUID uuid, class_3218 world) {
        this.uuid = uuid;
        this.world = world;
    }

    public class_3218 method_51469() { return world; }
    public UUID method_5667() { return uuid; }
}
