package com.evsario;

import com.evsario.client.sound.ClientSoundtrackPlayer;
import com.evsario.state.SoundtrackPersistentState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_1140;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Boots the stand-in loader before any test class loads, and runs one game for all tests. */
public class Game implements LauncherSessionListener {
    /**
     * Tests share this game folder, so a server restarted on it sees the world the earlier tests
     * saved.
     */
    static final Path DIR = Path.of("target/game");
    static class_310 mc;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            KnotClient.launch();
        } catch (Exception e) {
            // Failing here fails the whole launcher session before any test runs.
            throw new IllegalStateException(e);
        }
    }

    /** A joined client with no track running, global or local. */
    static class_310 reset() {
        // The client starts once and is reused, and it rejoins only if an earlier test left the
        // world.
        if (mc == null) mc = Main.start(DIR);
        if (mc.field_1724 == null) mc.join();
        server(() -> {
            SoundtrackPersistentState ps = SoundtrackPersistentState.get(mc.server.method_30002());
            // The names are copied first, so removal never walks a live key set that it may
            // change.
            List.copyOf(ps.getGlobals().keySet()).forEach(ps::removeGlobalByName);
            return null;
        });
        ClientSoundtrackPlayer.stopAll();
        // The mod's stop comes first, then the game's own stop-all, so sounds started outside the
        // mod also end.
        mc.method_1483().method_4881();
        ticks(2);
        return mc;
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) mc.tick();
    }

    /** Runs the task on the server thread, then lets the client take what it sent. */
    static <T> T server(Supplier<T> task) {
        T result = mc.server.submit(task).join();
        ticks(1);
        return result;
    }

    static class_2960 id(String event) {
        return class_2960.method_12829(event);
    }

    /** The sound of that event that OpenAL plays, or null. */
    static class_1140.Playing playing(String event) {
        return mc.method_1483().engine().playing().stream()
                .filter(p -> p.instance().getId().equals(id(event))).findFirst().orElse(null);
    }

    /** What the mod logs (slf4j-simple writes to standard error) while the task runs. */
    static String log(Runnable task) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush puts every line in the buffer before it is read.
        System.setErr(new PrintStream(out, true));
        try {
            task.run();
        } finally {
            // Restored in finally, so a failing task does not leave standard error captured.
            System.setErr(err);
        }
        return out.toString();
    }
}
