/*
 * Holds mutable static hooks that the rest of the mod calls instead of reaching client or network
 * code directly. The client wiring replaces them at startup. Until then, packets are dropped,
 * messages go to the player and every query answers false.
 */
package dev.sq.quartet;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/**
 * Hooks into the running side, set by the client wiring. The defaults are what a side without
 * the client wiring needs: messages go straight to the player, everything else is inert.
 */
public final class Env {

    /** A chat or action-bar line for a player. */
    public interface Messages {
        void send(Player player, Component message, boolean overlay);
    }

    /**
     * Callers read these fields at the moment of each call, so a reassignment takes effect on the
     * next use; nothing here synchronises the writes.
     */
    public static Consumer<CustomPacketPayload> toServer = packet -> {};
    public static Messages messages = (p, msg, overlay) -> p.displayClientMessage(msg, overlay);
    public static BooleanSupplier hideGui = () -> false;
    public static Consumer<Boolean> setHideGui = hide -> {};
    public static BooleanSupplier screenOpen = () -> false;
    public static Runnable closeSocialScreen = () -> {};
    /** Null until the client wiring sets it; StarQuartetMenu then starts the quartet directly. */
    public static Runnable openSetup;
    public static BooleanSupplier setupActive = () -> false;

    private Env() {}
}
