// Stand-in for the game's GameRenderer (written for this project): a frame is the sky colour, the level (a renderer
// stand-in that draws nothing), then the GUI and the open screen.
package net.minecraft.client.renderer;

import java.awt.Graphics2D;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera getMainCamera() { return mainCamera; }

    public void render(DeltaTracker delta, boolean renderLevel) {
        // A flat fill, while the game draws its sky in the level pass.
        Graphics2D sky = minecraft.getWindow().framebuffer.createGraphics();
        sky.setColor(new java.awt.Color(0x78A7FF));
        sky.fillRect(0, 0, minecraft.getWindow().getScreenWidth(), minecraft.getWindow().getScreenHeight());
        sky.dispose();
        if (renderLevel && minecraft.level != null) {
            mainCamera.setup(minecraft.player);
            renderLevel(delta);
        }
        GuiGraphics g = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        minecraft.gui.render(g, delta);
        // The mouse is always at 0,0 here, while the game passes the cursor.
        if (minecraft.screen != null) minecraft.screen.render(g, 0, 0, delta.getGameTimeDeltaPartialTick(false));
        g.flush();
    }

    /** The level pass. A renderer stand-in: it draws nothing. */
    public void renderLevel(DeltaTracker delta) {
    }
}
