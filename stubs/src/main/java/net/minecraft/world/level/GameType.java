// Stand-in for the game's GameType (written for this project).
package net.minecraft.world.level;

/**
 * There is no ADVENTURE, unlike the game.
 */
public enum GameType { SURVIVAL, CREATIVE, SPECTATOR }
