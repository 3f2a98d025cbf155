// Stand-in for the game's Gui (written for this project): the hotbar, hidden with the GUI, under the layers mods add.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

public class Gui {
    private final Minecraft minecraft;
    public final LayeredDraw layers = new LayeredDraw();

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public void render(GuiGraphics g, DeltaTracker delta) {
        if (!minecraft.options.hideGui) {
            int x = (g.guiWidth() - 182) / 2, y = g.guiHeight() - 22;
            // A plain translucent box stands in for the hotbar; the game draws its sprite, slots
            // and items.
            g.fill(x, y, x + 182, y + 22, 0x80000000);
        }
        layers.render(g, delta);
    }
}
