// Stand-in for Minecraft's Sound: one file of a sound event, and whether it is streamed.
package net.minecraft;

public class class_1111 {
    private final class_2960 id;
    private final boolean stream;

    public class_1111(class_2960 id, boolean stream) {
        this.id = id;
        this.stream = stream;
    }

    public class_2960 method_4767() { return id; }
    public class_2960 method_4766() { return new class_2960(id.namespace(), "sounds/" + id.path() + ".ogg"); }
    public boolean method_4769() { return stream; }
}
