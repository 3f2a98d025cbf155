// Stand-in for the skill library's SaoUi (written for this project): the menu's wipe and its slider reticle.
package cyou.rimuru.rimulib.mc1211.client.ui;

import net.minecraft.client.gui.GuiGraphics;

public final class SaoUi {
    private SaoUi() {}

    /** A white sheet sweeping across the screen as progress runs 0..1, fading as it goes. */
    public static void wipe(GuiGraphics g, int width, int height, float progress, float holdSeconds) {
        float p = Math.max(0.0F, Math.min(1.0F, progress));
        int alpha = (int) (0xE0 * (1.0F - p));
        g.fill(0, 0, Math.round(width * p), height, alpha << 24 | 0xFFFFFF);
    }

    /** A square ring around (cx, cy) that grows and brightens with hover. */
    public static void reticle(GuiGraphics g, int cx, int cy, int ringR, float hover, float sel) {
        int r = ringR + Math.round(3.0F * hover);
        int color = (0x80 + Math.round(0x7F * Math.max(hover, sel))) << 24 | 0xFFFFFF;
        g.fill(cx - r, cy - r, cx + r, cy - r + 1, color);
        g.fill(cx - r, cy + r - 1, cx + r, cy + r, color);
        g.fill(cx - r, cy - r, cx - r + 1, cy + r, color);
        g.fill(cx + r - 1, cy - r, cx + r, cy + r, color);
    }
}
