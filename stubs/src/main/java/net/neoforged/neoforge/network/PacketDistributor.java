// Stand-in for NeoForge's PacketDistributor (written for this project): a payload sent to the integrated server is
// encoded with its registered codec, decoded from those bytes and handed to its handler as the server player's.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        deliver(payload);
        for (CustomPacketPayload other : others) deliver(other);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        PayloadRegistrar.ToServer<T> entry = (PayloadRegistrar.ToServer<T>) PayloadRegistrar.TO_SERVER.get(payload.type());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        entry.codec().encode(out, payload);
        T received = entry.codec().decode(new RegistryFriendlyByteBuf(out.array()));
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        // The handler runs at once on the calling thread with no connection, unlike NeoForge,
        // which sends the encoded payload to the server over the network.
        entry.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return server.player; }
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) { return server.submit(task); }
        });
    }
}
