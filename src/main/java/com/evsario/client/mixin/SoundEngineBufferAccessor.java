/*
 * Exposes class_1140's class_4237 object, from which ClientSoundtrackPlayer requests a sound's
 * class_4231 buffer to measure its duration.
 */
package com.evsario.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1140;
import net.minecraft.class_4237;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public interface SoundEngineBufferAccessor {
    @Accessor("field_18947")
    class_4237 soundtrack$getSoundBuffers();
}
