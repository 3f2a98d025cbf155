// Stand-in for the game's social interactions screen (written for this project).
package net.minecraft.client.gui.screens.social;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SocialInteractionsScreen extends Screen {
    /**
     * A literal title; the game translates it.
     */
    public SocialInteractionsScreen() { super(Component.literal("Social Interactions")); }
}
