// Stand-in for Minecraft's MinecraftClient: the client thread and its tasks, one tick at a time, the sound
// manager, client commands, and joining and leaving the integrated server's world.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 implements Executor {
    private static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public MinecraftServer server;
    private final class_1144 soundManager = new class_1144(field_1690);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource() { };
    private final UUID playerId = UUID.randomUUID();
    private class_3244 connection;

    public class_310(MinecraftServer server) {
        instance = this;
        this.server = server;
        // Commands are registered once, when the client is built. Fabric API runs this callback
        // when the player joins a world, with a fresh dispatcher each time.
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157());
    }

    public static class_310 method_1551() { return instance; }
    public class_1144 method_1483() { return soundManager; }
    public class_3222 serverPlayer() { return connection == null ? null : connection.method_32311(); }

    /** Runs the task now on the client thread, or queues it for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1687 != null) soundManager.method_18670(false);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        soundManager.engine().render();
    }

    public void join() {
        connection = server.connect(playerId);
        field_1687 = new class_638();
        field_1724 = new class_746();
        // The packet sender passed here is null. Fabric API passes a real sender to JOIN
        // listeners.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), null, this);
    }

    public void method_76795(class_437 screen, boolean transferring) {
        method_18096(screen, transferring, true);
    }

    public void method_18096(class_437 screen, boolean transferring, boolean clearWorld) {
        if (clearWorld) soundManager.method_4881();
        field_1687 = null;
        field_1724 = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), this);
        class_3222 player = serverPlayer();
        connection = null;
        server.submit(() -> server.players.remove(player)).join();
    }

    /** Runs a typed client command; a parse error is printed as the chat shows it. */
    public int command(String command) {
        try {
            return commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            System.out.println("[chat] " + e.getMessage());
            return 0;
        }
    }

    public List<String> suggest(String command) throws CommandSyntaxException {
        return commands.getCompletionSuggestions(command, source);
    }
}
