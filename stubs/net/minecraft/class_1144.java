// Stand-in for Minecraft's SoundManager: the sound events of every assets/<ns>/sounds.json on the class path,
// played through the sound system.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1144 {
    private final class_1140 field_5590;
    private final Map<class_2960, class_1146> sounds = new HashMap<>();

    public class_1144(class_315 options) {
        field_5590 = new class_1140(this, options);
        try {
            for (URL assets : Collections.list(class_1144.class.getClassLoader().getResources("assets"))) {
                for (Path namespace : Files.list(Path.of(assets.toURI())).toList()) {
                    Path json = namespace.resolve("sounds.json");
                    if (Files.exists(json)) load(namespace.getFileName().toString(), json);
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new UncheckedIOException(new IOException(e));
        }
    }

    private void load(String namespace, Path json) throws IOException {
        for (Map.Entry<String, JsonElement> event : JsonParser.parseString(Files.readString(json)).getAsJsonObject().entrySet()) {
            List<class_1111> list = new ArrayList<>();
            // Only "name" and "stream" are read from each entry, so weight, volume, pitch and
            // "type" are ignored. A later sounds.json with the same event id replaces the earlier
            // list, where Minecraft merges the lists unless "replace" is set.
            for (JsonElement entry : event.getValue().getAsJsonObject().getAsJsonArray("sounds")) {
                JsonObject o = entry.isJsonObject() ? entry.getAsJsonObject() : new JsonObject();
                String name = o.has("name") ? o.get("name").getAsString() : entry.getAsString();
                list.add(new class_1111(class_2960.method_12829(name.contains(":") ? name : namespace + ":" + name),
                        o.has("stream") && o.get("stream").getAsBoolean()));
            }
            sounds.put(new class_2960(namespace, event.getKey()), new class_1146(list));
        }
    }

    public class_1140 engine() { return field_5590; }
    public Collection<class_2960> method_4864() { return sounds.keySet(); }
    public class_1146 method_4869(class_2960 id) { return sounds.get(id); }
    public class_1140.class_11518 method_4873(class_1113 sound) { return field_5590.method_4854(sound); }
    public void method_4870(class_1113 sound) { field_5590.method_19753(sound); }
    public boolean method_4877(class_1113 sound) { return field_5590.isPlaying(sound); }
    public void method_4881() { field_5590.method_4843(); }

    public void method_18670(boolean paused) {
        if (!paused) field_5590.tick();
    }
}
