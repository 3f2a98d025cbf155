// Stand-in for the game's Window (written for this project): an 854x480 window at GUI scale 2 whose framebuffer is an image.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;

public final class Window {
    /**
     * Fixed here; the game's window resizes, and its getGuiScale returns a double.
     */
    private final int width = 854, height = 480, guiScale = 2;
    /** The framebuffer the frame is drawn into. */
    public final BufferedImage framebuffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public int getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return width / guiScale; }
    public int getGuiScaledHeight() { return height / guiScale; }
}
