/*
 * Exposes the ByteBuffer of sample data and the AudioFormat held by class_4231;
 * ClientSoundtrackPlayer divides one by the other to measure a sound's length.
 */
package com.evsario.client.mixin;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4231;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_4231.class)
public interface SoundBufferAccessor {
    @Accessor("field_18916")
    ByteBuffer soundtrack$getData();

    @Accessor("field_18917")
    AudioFormat soundtrack$getFormat();
}
