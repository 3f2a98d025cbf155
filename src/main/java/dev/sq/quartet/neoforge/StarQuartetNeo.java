/*
 * NeoForge entry point. The constructor registers the cast payload handler on the mod bus for both
 * sides, and only on the client hands the bus to the client wiring. Each received payload is
 * queued onto the server's main thread, and its fields are passed to QuartetCast.fire for the
 * sending player.
 */
package dev.sq.quartet.neoforge;

import dev.sq.quartet.QuartetCast;
import dev.sq.quartet.net.QuartetCastPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * NeoForge entry: the cast payload on both sides, the client wiring on the client.
 */
@Mod("star_quartet")
public final class StarQuartetNeo {

    public StarQuartetNeo(IEventBus modBus, Dist dist) {
        modBus.addListener(StarQuartetNeo::registerPayloads);
        if (dist.isClient()) QuartetClientNeo.init(modBus);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The strike runs on the server thread; the payload's speed is the strike's range.
        event.registrar("1").playToServer(QuartetCastPayload.TYPE, QuartetCastPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> QuartetCast.fire((ServerPlayer) context.player(),
                        payload.aimed(), payload.tx(), payload.ty(), payload.tz(),
                        payload.power(), payload.damage(), payload.speed(), payload.screens())));
    }
}
