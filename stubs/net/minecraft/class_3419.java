// Stand-in for Minecraft's SoundCategory: MASTER, MUSIC, RECORDS.
package net.minecraft;

/**
 * Only three of Minecraft's sound categories exist here.
 */
public enum class_3419 {
    field_15250,
    field_15253,
    field_15247
}
