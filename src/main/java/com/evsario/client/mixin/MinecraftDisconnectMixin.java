/*
 * Calls ClientSoundtrackPlayer.beginWorldLeaveKeepAlive at the start of three class_310 methods
 * that take a screen, so the soundtrack player is notified before those methods' own code runs.
 * Each injection uses require = 0, so a target method that is absent is skipped instead of making
 * the mixin fail to apply.
 */
package com.evsario.client.mixin;

import com.evsario.client.sound.ClientSoundtrackPlayer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
abstract class MinecraftDisconnectMixin {
    @Inject(method = "method_52703", at = @At("HEAD"), require = 0)
    private void soundtrack$keepAliveBeforeClearClientLevel(class_437 screen, CallbackInfo ci) {
        ClientSoundtrackPlayer.beginWorldLeaveKeepAlive();
    }

    /**
     * Sharing a handler name with the next method is legal because the parameter lists differ, and
     * each list must match its own target's descriptor.
     */
    @Inject(method = "method_76795", at = @At("HEAD"), require = 0)
    private void soundtrack$keepAliveBeforeDisconnect(class_437 screen, boolean keepResourcePacks, CallbackInfo ci) {
        ClientSoundtrackPlayer.beginWorldLeaveKeepAlive();
    }

    @Inject(method = "method_18096", at = @At("HEAD"), require = 0)
    private void soundtrack$keepAliveBeforeDisconnect(class_437 screen, boolean saveRealmsWorldToLocalSave, boolean keepResourcePacks, CallbackInfo ci) {
        ClientSoundtrackPlayer.beginWorldLeaveKeepAlive();
    }
}
