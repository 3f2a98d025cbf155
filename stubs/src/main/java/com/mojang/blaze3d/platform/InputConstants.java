// Stand-in for the game's InputConstants (written for this project): the key types and the GLFW codes the host types.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_P = 80;
    public static final int PRESS = 1;

    /**
     * Only KEYSYM and MOUSE here; the game's enum also has SCANCODE.
     */
    public enum Type { KEYSYM, MOUSE }

    private InputConstants() {}
}
