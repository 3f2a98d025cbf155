// Stand-in for NeoForge's InputEvent (written for this project): the attack/use mouse buttons as key mappings.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    /** A click of attack (button 0) or use (button 1), before the game acts on it; cancel to stop it. */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping) {
            this.button = button;
            this.keyMapping = keyMapping;
        }

        public boolean isAttack() { return button == 0; }
        public boolean isUseItem() { return button == 1; }
        public KeyMapping getKeyMapping() { return keyMapping; }
        /**
         * The flag is stored but never read in this stub; NeoForge's event exposes it through
         * shouldSwingHand.
         */
        public void setSwingHand(boolean value) { swingHand = value; }
    }
}
