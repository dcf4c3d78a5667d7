/*
 * Exposes class_1140's map from each class_1113 instance to its class_4235.class_4236 handle,
 * which the mixins use to find one instance's handle or to list every mapped instance.
 */
package com.evsario.client.mixin;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public interface SoundEngineAccessor {
    @Accessor("field_18950")
    Map<class_1113, class_4235.class_4236> soundtrack$getInstanceToChannel();
}
