// Stand-in for Minecraft's Random.
package net.minecraft;

@FunctionalInterface
public interface class_5819 {
    int nextInt(int bound);

    static class_5819 method_43047() {
        // Backed by java.util.Random, unlike the game's own generator.
        return new java.util.Random()::nextInt;
    }
}
