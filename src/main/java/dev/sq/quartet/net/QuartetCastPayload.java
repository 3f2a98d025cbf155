/*
 * Sends one cast request as a custom network payload: an aimed flag, a target point, three float
 * stats and a string. The private buffer constructor reads the fields back in the same order that
 * write sends them, and the string is capped at 512 characters.
 */
package dev.sq.quartet.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record QuartetCastPayload(
        boolean aimed, double tx, double ty, double tz,
        float power, float damage, float speed, String screens) implements CustomPacketPayload {

    public static final Type<QuartetCastPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("star_quartet", "cast"));

    public static final StreamCodec<RegistryFriendlyByteBuf, QuartetCastPayload> CODEC =
            CustomPacketPayload.codec(QuartetCastPayload::write, QuartetCastPayload::new);

    private QuartetCastPayload(RegistryFriendlyByteBuf buf) {
        // Reads must follow the order write uses. Changing either side shifts every later field.
        this(buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readUtf(512));
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeBoolean(aimed);
        buf.writeDouble(tx);
        buf.writeDouble(ty);
        buf.writeDouble(tz);
        buf.writeFloat(power);
        buf.writeFloat(damage);
        buf.writeFloat(speed);
        // The 512 limit matches readUtf(512), and a longer string is rejected when it is written.
        buf.writeUtf(screens, 512);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
