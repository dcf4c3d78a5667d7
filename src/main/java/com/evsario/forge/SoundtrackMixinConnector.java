/*
 * Registers the shared mixin configuration with the Mixin framework when it calls connect, and
 * also the client one on the physical client.
 */
package com.evsario.forge;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.connect.IMixinConnector;

public final class SoundtrackMixinConnector implements IMixinConnector {

    @Override
    public void connect() {

        Mixins.addConfiguration("soundtrackplayer.mixins.json");
        // On a dedicated server this check fails, so only the shared configuration is added.
        if (FMLEnvironment.dist == Dist.CLIENT)
        {
            Mixins.addConfiguration("soundtrackplayer.client.mixins.json");
        }
    }

}
