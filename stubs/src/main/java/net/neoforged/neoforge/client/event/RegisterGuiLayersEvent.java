// Stand-in for NeoForge's RegisterGuiLayersEvent (written for this project): mods' GUI layers join the game's.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final LayeredDraw layers;

    public RegisterGuiLayersEvent(LayeredDraw layers) { this.layers = layers; }

    /** Draws the layer after every other one. */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) { layers.add(layer); }
}
