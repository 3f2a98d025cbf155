// Stand-in for the game's LayeredDraw (written for this project): GUI layers drawn in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) { layers.add(layer); return this; }

    /**
     * No depth offset between layers here, unlike the game's.
     */
    public void render(GuiGraphics g, DeltaTracker delta) { for (Layer layer : layers) layer.render(g, delta); }

    public interface Layer {
        void render(GuiGraphics g, DeltaTracker delta);
    }
}
