// Stand-in for Minecraft's integrated server: an overworld whose states are saved under the game directory,
// the joined players, and a server thread that runs its tasks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

public class MinecraftServer implements Executor {
    public final List<class_3222> players = new CopyOnWriteArrayList<>();
    private final class_3218 overworld;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "Server thread"));

    public MinecraftServer(Path gameDirectory) {
        overworld = new class_3218(this, new class_26(gameDirectory.resolve("world/data")));
    }

    public class_3218 method_30002() { return overworld; }

    @Override
    public void execute(Runnable task) { thread.execute(task); }

    public <V> CompletableFuture<V> submit(Supplier<V> task) { return CompletableFuture.supplyAsync(task, this); }

    /** A player joins: on the server thread, as the game's player manager does. */
    public class_3244 connect(UUID id) {
        return submit(() -> {
            class_3222 player = new class_3222(id, overworld);
            players.add(player);
            class_3244 handler = new class_3244(player);
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, this);
            return handler;
        }).join();
    }

    /** Saves the world and stops the server thread. */
    public void stop() {
        submit(() -> {
            try {
                overworld.method_17983().save();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return null;
        }).join();
        thread.shutdown();
    }
}
