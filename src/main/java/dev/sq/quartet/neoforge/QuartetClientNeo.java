/*
 * Connects the platform-neutral Env callbacks to Minecraft client calls and NeoForge networking,
 * then subscribes handlers: key mapping and HUD layer registration on the mod bus, and tick,
 * interaction and tooltip handlers on the game bus. Each client tick advances QuartetClient and
 * then WsSetup. Attack and use presses are offered first to WsSetup; if it declines them, they go
 * to QuartetClient only while a quartet is active, unfired, not exiting and a player exists. In
 * every other case they reach vanilla handling.
 */
package dev.sq.quartet.neoforge;

import dev.sq.quartet.Env;
import dev.sq.quartet.client.QuadHud;
import dev.sq.quartet.client.QuadState;
import dev.sq.quartet.client.QuartetClient;
import dev.sq.quartet.client.QuartetTooltip;
import dev.sq.quartet.client.WsSetup;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * NeoForge client wiring: Env hooks, the key mapping, the HUD layer, the client
 * tick, interaction input and tooltips.
 */
public final class QuartetClientNeo {

    private QuartetClientNeo() {}

    static void init(IEventBus modBus) {
        Env.toServer = packet -> PacketDistributor.sendToServer(packet);
        Env.messages = (p, msg, overlay) -> p.displayClientMessage(msg, overlay);
        Env.hideGui = () -> Minecraft.getInstance().options.hideGui;
        Env.setHideGui = h -> Minecraft.getInstance().options.hideGui = h;
        Env.screenOpen = () -> Minecraft.getInstance().screen != null;
        // The screen is matched by a substring of its class name, so any open screen whose name
        // contains that text is closed and every other screen stays open.
        Env.closeSocialScreen = () -> {
            Minecraft m = Minecraft.getInstance();
            if (m.screen != null && m.screen.getClass().getName().contains("SocialInteractions")) {
                m.setScreen(null);
            }
        };
        Env.openSetup = () -> WsSetup.open(false);
        Env.setupActive = () -> WsSetup.open;

        // These two events fire once during client setup on the mod bus, while the game-bus
        // listeners below run throughout play.
        modBus.addListener(QuartetClientNeo::registerKeys);
        modBus.addListener(QuartetClientNeo::registerHud);

        NeoForge.EVENT_BUS.addListener(QuartetClientNeo::onClientTick);
        NeoForge.EVENT_BUS.addListener(QuartetClientNeo::onInteraction);
        NeoForge.EVENT_BUS.addListener(QuartetClientNeo::onTooltip);
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(QuartetClient.KEY_QUARTET);
    }

    private static void registerHud(RegisterGuiLayersEvent event) {
        // Registered above all other layers, so QuadHud draws last and sits over the vanilla HUD.
        event.registerAboveAll(QuadHud.ID, QuadHud::render);
    }

    /**
     * Post fires after the client tick, and QuartetClient runs before WsSetup within it.
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        QuartetClient.onEndTick(Minecraft.getInstance());
        WsSetup.tick(Minecraft.getInstance());
    }

    private static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();

        // WhiteSpace clicks are offered to WsSetup first.
        if (event.isAttack() && event.getKeyMapping() == mc.options.keyAttack && WsSetup.click(0)) {
            // Button 0 is attack and 1 is use. Canceling stops vanilla attacking or using once
            // WsSetup has consumed the click.
            event.setCanceled(true);
            return;
        }
        if (event.isUseItem() && event.getKeyMapping() == mc.options.keyUse && WsSetup.click(1)) {
            event.setCanceled(true);
            // The swing animation still plays even though the use action itself is canceled.
            event.setSwingHand(true);
            return;
        }

        // Outside an active, unfired quartet whose exitStage is 0, the press is left to vanilla.
        if (!QuadState.active || QuadState.fired || QuadState.exitStage != 0 || mc.player == null) return;
        if (event.isAttack() && event.getKeyMapping() == mc.options.keyAttack) {
            event.setCanceled(true);
            QuartetClient.onAttack();
        } else if (event.isUseItem() && event.getKeyMapping() == mc.options.keyUse) {
            event.setCanceled(true);
            event.setSwingHand(true);
            QuartetClient.onUse();
        }
    }

    private static void onTooltip(ItemTooltipEvent event) {
        QuartetTooltip.append(event.getItemStack(), event.getToolTip());
    }
}
