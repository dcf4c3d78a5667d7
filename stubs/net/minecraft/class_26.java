// Stand-in for Minecraft's PersistentStateManager: loads each saved state through its codec from a file in the
// world's data folder, or creates it; dirty states are written back on save.
package net.minecraft;

import com.google.gson.Gson;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Path directory;
    private final Map<class_10741<?>, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        return (T) loaded.computeIfAbsent(type, t -> read(type));
    }

    private <T extends class_18> T read(class_10741<T> type) {
        // State is stored as JSON rather than Minecraft's NBT .dat files. The type's data-fix
        // field is never used, so no data fixing runs on load.
        Path file = directory.resolve(type.comp_3641() + ".json");
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                return type.comp_3643().decode(new Gson().fromJson(reader, Object.class));
            } catch (Exception e) {
                System.err.println("Error loading saved data: " + type.comp_3641() + ": " + e);
            }
        }
        return type.comp_3642().get();
    }

    @SuppressWarnings("unchecked")
    public void save() throws java.io.IOException {
        Files.createDirectories(directory);
        for (Map.Entry<class_10741<?>, class_18> e : loaded.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            class_10741<class_18> type = (class_10741<class_18>) e.getKey();
            Files.writeString(directory.resolve(type.comp_3641() + ".json"), new Gson().toJson(type.comp_3643().encode(e.getValue())));
            e.getValue().setDirty(false);
        }
    }
}
