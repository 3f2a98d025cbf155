/*
 * Draws the quartet's split-screen overlay, but only while QuadState.active is set. It swaps in a
 * GUI-space orthographic projection, then draws the grid dividers, borders, accent squares and
 * labels for each slot. Next it renders each occupied slot's cutscene HUD scaled into its cell,
 * and finally the setup wipe. Grid size, slot count, views and the aimed/fired flags are all read
 * from QuadState. The outer finally restores the saved projection, pops the model-view matrix and
 * turns depth testing back on, so a logged failure does not leak overlay state into later
 * rendering.
 */
package dev.sq.quartet.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;

import dev.sq.quartet.StarQuartet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class QuartetOverlay {

    private QuartetOverlay() {}

    private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    public static void render(Minecraft mc, float pt) {
        Compat.guard("overlay", () -> renderInner(mc, pt));
    }

    private static void renderInner(Minecraft mc, float pt) {
        if (!QuadState.active) return;

        // The projection is copied here because setProjectionMatrix below replaces it, and the
        // copy is put back in the outer finally.
        Matrix4f savedProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        Matrix4fStack modelView   = RenderSystem.getModelViewStack();
        modelView.pushMatrix();

        try {
            float w = mc.getWindow().getGuiScaledWidth();
            float h = mc.getWindow().getGuiScaledHeight();
            // GUI-space orthographic projection.
            RenderSystem.setProjectionMatrix(
                    new Matrix4f().setOrtho(0.0F, w, h, 0.0F, 1000.0F, 21000.0F),
                    VertexSorting.ORTHOGRAPHIC_Z);
            // Clearing the model-view and pushing geometry 11000 units back places GUI z near 0 in
            // the middle of the 1000..21000 ortho depth range, so it is not clipped.
            modelView.identity();
            modelView.translation(0.0F, 0.0F, -11000.0F);
            RenderSystem.applyModelViewMatrix();

            // Depth testing and depth writes are turned off so the overlay paints over the world;
            // both are re-enabled in the outer finally.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
            try {
                drawFrames(g, mc);
                drawQuadrantHuds(g, mc, pt);
                // Drawn last, over the frames.
                WsSetup.renderWipe(g);
            } finally {
                // Flushing in a finally makes sure buffered quads are submitted, even after a
                // throw, while the overlay matrices are still in place.
                g.flush();
            }
        } catch (Throwable t) {
            StarQuartet.LOGGER.error("[Star Quartet] overlay pass failed", t);
        } finally {
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(savedProjection, VertexSorting.DISTANCE_TO_ORIGIN);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
        }
    }

    // ---- frames ----

    private static void drawFrames(GuiGraphics g, Minecraft mc) {
        int W = g.guiWidth(), H = g.guiHeight();
        int cols = QuadState.gridCols(), rows = QuadState.gridRows();
        // Cells use integer division, so with W=427 and cols=2 each cell is 213 wide and the
        // leftover pixel belongs to no cell.
        int sw = W / cols, sh = H / rows;
        int slots = QuadState.slots();
        int line = 0xC0000000;

        // Interior dividers are two pixels wide, centred on each boundary from c*sw-1 to c*sw+1.
        for (int c = 1; c < cols; c++) g.fill(c * sw - 1, 0, c * sw + 1, H, line);
        for (int r = 1; r < rows; r++) g.fill(0, r * sh - 1, W, r * sh + 1, line);

        for (int i = 0; i < slots; i++) {
            QuadState.View v = QuadState.VIEWS[i];
            if (v == null) continue; // empty slot
            // Slots fill row by row, so with 3 columns slot 4 sits at column 1, row 1.
            int x = (i % cols) * sw, y = (i / cols) * sh;

            g.fill(x, y, x + sw, y + 1, line);
            g.fill(x, y + sh - 1, x + sw, y + sh, line);
            g.fill(x, y, x + 1, y + sh, line);
            g.fill(x + sw - 1, y, x + sw, y + sh, line);

            // Accent square in the top-left corner, then the half-size label.
            g.fill(x + 6, y + 6, x + 14, y + 14, 0xFF000000 | v.accent());
            PoseStack pose = g.pose();
            pose.pushPose();
            pose.translate(x + 18, y + 7, 0.0F);
            pose.scale(0.5F, 0.5F, 1.0F);
            g.drawString(mc.font, v.label(), 0, 0, v.accent(), true);
            pose.popPose();
        }

        // Controls hint for the current aim mode; the exit hint once fired.
        String hint = QuadState.fired
                ? tr("hud.star_quartet.exit_hint")
                : tr("hud.star_quartet.controls",
                        tr(QuadState.aimed ? "hud.star_quartet.mode_aim"
                                               : "hud.star_quartet.mode_ring"));
        PoseStack pose = g.pose();
        pose.pushPose();
        // The font width is scaled by 0.25 to match the scale applied next, which right-aligns the
        // hint 10 px from the edge; a 200-px string starts at W-60.
        pose.translate(W - 10 - mc.font.width(hint) * 0.25F, H - 12, 0.0F);
        pose.scale(0.25F, 0.25F, 1.0F);
        g.drawString(mc.font, hint, 0, 0, 0xE0FFFFFF, true);
        pose.popPose();
    }

    // ---- the quadrant HUDs ----

    private static void drawQuadrantHuds(GuiGraphics g, Minecraft mc, float pt) {
        int cols = QuadState.gridCols(), rows = QuadState.gridRows();
        int sw = g.guiWidth() / cols, sh = g.guiHeight() / rows;
        int slots = QuadState.slots();
        // Each quadrant's HUD is drawn at full size and scaled down into its cell.
        float sc = Math.min(1.0F / cols, 1.0F / rows);

        // The camera and HUD-gate scopes opened here wrap the whole loop and are closed in the
        // finally below even if a cell throws.
        FxCameras.begin();
        DemoHudGate.enter();
        try {
            for (int i = 0; i < slots; i++) {
                if (QuadState.VIEWS[i] == null) continue; // empty slot

                int x = (i % cols) * sw, y = (i / cols) * sh;
                g.enableScissor(x, y, x + sw, y + sh);
                g.pose().pushPose();
                g.pose().translate(x, y, 0.0F);
                // In a 3x2 grid sc is 1/3, so the full-size HUD fits the cell's width and is
                // shorter than its height; the scissor clips any overflow.
                g.pose().scale(sc, sc, 1.0F);
                FxCameras.use(i);
                FxFilter.begin();
                try {
                    // Only this quadrant's live effects, then its cutscene HUD,
                    // clipped to the cell by the scissor above.
                    FxFilter.only(CinemaDirector.liveFx(i));
                    CinemaDirector.enterHudMode(i);
                    CutsceneDirector.renderHud(g, pt);
                } finally {
                    CinemaDirector.exitHudMode();
                    FxFilter.end();
                    g.pose().popPose();
                    g.disableScissor();
                }
            }
        } finally {
            DemoHudGate.exit();
            FxCameras.end();
        }
    }

}
