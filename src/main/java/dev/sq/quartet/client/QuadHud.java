/*
 * Registers one GUI layer whose render draws the quartet overlay first and the setup panel second.
 * The panel and its wipe therefore always end up on top of the cells.
 */
package dev.sq.quartet.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * The GUI layer above all others: the quartet overlay, then the setup panel.
 */
public final class QuadHud {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("star_quartet", "quad_hud");

    private QuadHud() {}

    public static void render(GuiGraphics g, DeltaTracker delta) {
        QuartetOverlay.render(Minecraft.getInstance(), delta.getGameTimeDeltaPartialTick(false));
        WsSetup.render(g);
    }
}
