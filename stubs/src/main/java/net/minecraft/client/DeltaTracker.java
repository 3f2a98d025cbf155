// Stand-in for the game's DeltaTracker (written for this project): the partial tick of a frame.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
