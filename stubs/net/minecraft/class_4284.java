// Stand-in for Minecraft's DataFixTypes; null means no data fixing, as with Fabric API loaded.
package net.minecraft;

/**
 * Has no constants, unlike Minecraft's DataFixTypes, so null is the only value.
 */
public enum class_4284 {
}
