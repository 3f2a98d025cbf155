// Stand-in for the game's Options (written for this project): the mappings the code reads and the hide-GUI switch.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping keySocialInteractions = new KeyMapping("key.socialInteractions",
            InputConstants.Type.KEYSYM, InputConstants.KEY_P, "key.categories.multiplayer");
    /** Every mapping the controls list shows; mods' mappings join through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyAttack, keyUse, keySocialInteractions));
    public boolean hideGui;
}
