// Stand-in for the game's Screen (written for this project): a titled screen drawn over a dimmed frame.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /**
     * Draws a dim fill and centred title; the game's draws widgets instead.
     */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xA0101010);
        String text = title.getString();
        g.drawString(Minecraft.getInstance().font, text, (g.guiWidth() - Minecraft.getInstance().font.width(text)) / 2, 20, 0xFFFFFF, true);
    }
}
