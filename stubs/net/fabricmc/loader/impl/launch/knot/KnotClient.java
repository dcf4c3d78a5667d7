// Stand-in for Fabric Loader's Knot launcher: boots Mixin, reads every fabric.mod.json on the class path, applies
// their mixin configs to the game's classes as the JVM loads them, calls the main and then the client
// entrypoints, and starts the stand-in game (net.minecraft.client.main.Main).
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class KnotClient {
    static IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        launch();
        net.minecraft.client.main.Main.main(args);
    }

    /** Boots Mixin and calls the entrypoints, once; before it no class of the game may load. */
    public static synchronized void launch() throws Exception {
        if (transformer != null) return;
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
            try (InputStreamReader in = new InputStreamReader(url.openStream())) {
                mods.add(JsonParser.parseReader(in).getAsJsonObject());
            }
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : mods) {
            // A mod with no mixins array fails here, and the environment of an object entry is
            // ignored; Fabric Loader allows the array to be absent and applies configs by side.
            for (JsonElement mixin : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(mixin.isJsonObject() ? mixin.getAsJsonObject().get("config").getAsString() : mixin.getAsString());
            }
        }
        // as Fabric Loader does: on to the DEFAULT phase, whose environment holds the configs
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        if (transformer == null) throw new IllegalStateException("Mixin offered no transformer");
        MixinExtrasBootstrap.init();
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] bytes) {
                // Only classes under net/minecraft/ are transformed, while Fabric Loader lets
                // Mixin target other classes too.
                if (name == null || !name.startsWith("net/minecraft/")) return null;
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return new byte[0];
                }
            }
        });
        for (String kind : new String[] {"main", "client"}) {
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(kind)) continue;
                for (JsonElement entrypoint : entrypoints.getAsJsonArray(kind)) {
                    // Each entry must name a class with a no-argument constructor; Fabric Loader
                    // also accepts adapter objects and member references.
                    Object o = Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
                    if (o instanceof ModInitializer m && kind.equals("main")) m.onInitialize();
                    if (o instanceof ClientModInitializer c && kind.equals("client")) c.onInitializeClient();
                }
            }
        }
    }
}
