// Stand-in for Minecraft's SoundLoader: opens a sound's resource path (assets/<ns>/<path>) on the class path and
// decodes the Ogg Vorbis file with stb_vorbis on a worker thread, as the game does; each sound is loaded once.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

import org.lwjgl.BufferUtils;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryUtil;

public class class_4237 {
    private final Map<class_2960, CompletableFuture<class_4231>> loaded = new ConcurrentHashMap<>();

    public CompletableFuture<class_4231> method_19743(class_2960 id) {
        return loaded.computeIfAbsent(id, path -> CompletableFuture.supplyAsync(() -> {
            // Reads sounds from the class path only, unlike the game, which opens them through its
            // resource factory, so resource packs take no effect here.
            try (InputStream in = class_4237.class.getClassLoader().getResourceAsStream("assets/" + path.namespace() + "/" + path.path())) {
                if (in == null) throw new FileNotFoundException(path.toString());
                byte[] bytes = in.readAllBytes();
                IntBuffer channels = BufferUtils.createIntBuffer(1);
                IntBuffer rate = BufferUtils.createIntBuffer(1);
                ShortBuffer pcm = STBVorbis.stb_vorbis_decode_memory(BufferUtils.createByteBuffer(bytes.length).put(bytes).flip(), channels, rate);
                if (pcm == null) throw new IOException("Not an Ogg Vorbis file: " + path);
                ByteBuffer sample = MemoryUtil.memByteBuffer(MemoryUtil.memAddress(pcm), pcm.remaining() * 2);
                return new class_4231(sample, new AudioFormat(rate.get(0), 16, channels.get(0), true, false));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }
}
