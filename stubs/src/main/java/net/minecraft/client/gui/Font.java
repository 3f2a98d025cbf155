// Stand-in for the game's Font (written for this project): text measured and drawn with an AWT font of 8 pixels.
package net.minecraft.client.gui;

import java.awt.Canvas;
import java.awt.FontMetrics;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics = new Canvas().getFontMetrics(awt);

    /** Width in GUI pixels. */
    public int width(String text) { return metrics.stringWidth(text); }

    int ascent() { return metrics.getAscent(); }
}
