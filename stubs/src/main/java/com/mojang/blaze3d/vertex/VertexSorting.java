// Stand-in for the game's VertexSorting (written for this project): the two sortings the code names.
package com.mojang.blaze3d.vertex;

/**
 * An enum here; the game's VertexSorting is an interface.
 */
public enum VertexSorting { DISTANCE_TO_ORIGIN, ORTHOGRAPHIC_Z }
