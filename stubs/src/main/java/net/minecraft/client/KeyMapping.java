// Stand-in for the game's KeyMapping (written for this project): a key and its queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final InputConstants.Type type;
    private final int key;
    private int clickCount;

    /**
     * Name and category are ignored here; the game's KeyMapping stores both.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.type = type;
        this.key = key;
        ALL.add(this);
    }

    /** A press of a keyboard key: every mapping bound to it counts a click. */
    public static void click(int key) {
        for (KeyMapping m : ALL) if (m.type == InputConstants.Type.KEYSYM && m.key == key) m.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
