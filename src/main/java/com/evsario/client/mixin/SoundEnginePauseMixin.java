/*
 * Targets class_1140 but declares no members, so it changes nothing in that class.
 */
package com.evsario.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundEnginePauseMixin {
}
