// Stand-in for the game's client main: an integrated server and a client that joins its world, 20 ticks a second.
// A typed line is chat: "/soundtrack ..." runs the client command, "suggest <command>" lists what may come next,
// "playsound <event>" plays a plain sound, "disconnect" and "join" leave and rejoin the world, "quit" saves and
// exits. Each sound that starts or stops is printed, and once a second what OpenAL reports for each source.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.class_1102;
import net.minecraft.class_1140;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static volatile boolean running = true;

    public static class_310 start(Path gameDirectory) {
        class_310 client = new class_310(new MinecraftServer(gameDirectory));
        client.join();
        return client;
    }

    /**
     * Reads only an optional game directory, default "run", unlike the game's Main, which parses
     * named options.
     */
    public static void main(String[] args) throws Exception {
        class_310 client = start(Path.of(args.length > 0 ? args[0] : "run"));
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String typed = line;
                    client.execute(() -> type(client, typed));
                }
            } catch (java.io.IOException ignored) {
            }
            client.execute(() -> running = false);
        }, "Input");
        input.setDaemon(true);
        input.start();
        // Fixed 50 ms ticks with no rendering, unlike the game's frame loop.
        for (long tick = 1, next = System.nanoTime(); running; tick++) {
            client.tick();
            if (tick % 20 == 0) {
                for (class_1140.Playing p : client.method_1483().engine().playing()) {
                    System.out.printf("[al] %s gain=%.3f pitch=%.2f offset=%.2fs%n", p.instance().getId(), p.gain(), p.pitch(), p.offset());
                }
            }
            next += 50_000_000L;
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
        }
        client.server.stop();
        System.exit(0);
    }

    private static void type(class_310 client, String line) {
        String rest = line.substring(line.indexOf(' ') + 1);
        switch (line.split(" ")[0]) {
            case "quit" -> running = false;
            case "disconnect" -> {
                if (client.field_1724 != null) client.method_76795(null, false);
            }
            case "join" -> {
                if (client.field_1724 == null) client.join();
            }
            case "suggest" -> {
                try {
                    System.out.println("[suggest] " + client.suggest(rest));
                } catch (Exception e) {
                    System.out.println("[chat] " + e.getMessage());
                }
            }
            case "playsound" -> client.method_1483().method_4873(
                    new class_1102(class_2960.method_12829(rest), class_3419.field_15250, class_5819.method_43047()) { });
            default -> {
                if (line.startsWith("/")) client.command(line.substring(1));
                else System.out.println("[chat] <Player> " + line);
            }
        }
    }
}
