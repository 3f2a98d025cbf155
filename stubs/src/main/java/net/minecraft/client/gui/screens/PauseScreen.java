// Stand-in for the game's pause menu (written for this project).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    /**
     * A literal title, while the game's title is translated.
     */
    public PauseScreen() { super(Component.literal("Game Menu")); }
}
