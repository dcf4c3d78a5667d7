// Stand-in for Minecraft's AbstractSoundInstance.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 id;
    protected final class_3419 category;
    protected float field_5442 = 1.0f;
    protected float field_5441 = 1.0f;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;
    protected boolean field_5446;
    protected boolean field_18936;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;

    /**
     * The random argument is dropped here. Minecraft keeps it to vary the picked sound's volume
     * and pitch, while this stub returns the plain fields.
     */
    protected class_1102(class_2960 id, class_3419 category, class_5819 random) {
        this.id = id;
        this.category = category;
    }

    @Override public class_2960 getId() { return id; }
    @Override public class_3419 getCategory() { return category; }
    @Override public boolean isRepeatable() { return field_5446; }
    @Override public float getPitch() { return field_5441; }
    @Override public float method_4781() { return field_5442; }
}
