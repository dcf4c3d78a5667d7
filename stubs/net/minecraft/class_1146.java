// Stand-in for Minecraft's WeightedSoundSet: the sounds of one sound event, one picked at random.
package net.minecraft;

import java.util.List;

public class class_1146 {
    private final List<class_1111> sounds;

    public class_1146(List<class_1111> sounds) {
        this.sounds = sounds;
    }

    /**
     * Every sound is equally likely here; Minecraft picks by each entry's weight.
     */
    public class_1111 method_4887(class_5819 random) { return sounds.get(random.nextInt(sounds.size())); }
}
