// Stand-in for Minecraft's SoundInstance.
package net.minecraft;

public interface class_1113 {
    class_2960 getId();

    class_3419 getCategory();

    boolean isRepeatable();

    float getPitch();

    float method_4781();

    default boolean method_4785() { return false; }

    enum class_1114 {
        field_5478,
        field_5476
    }
}
