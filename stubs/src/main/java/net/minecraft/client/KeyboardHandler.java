// Stand-in for the game's KeyboardHandler (written for this project): key presses to screens and key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.PauseScreen;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        // Unlike the game, F1 never toggles hideGui here, and screens get no keys.
        if (action != InputConstants.PRESS) return;
        if (minecraft.screen != null) {
            // An open screen takes the keys; ESC closes it.
            if (key == InputConstants.KEY_ESCAPE) minecraft.setScreen(null);
            return;
        }
        if (key == InputConstants.KEY_ESCAPE) minecraft.setScreen(new PauseScreen());
        else KeyMapping.click(key);
    }
}
