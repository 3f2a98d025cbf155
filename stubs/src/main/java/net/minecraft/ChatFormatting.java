// Stand-in for the game's ChatFormatting (written for this project): the colours the code uses.
package net.minecraft;

public enum ChatFormatting {
    RED(0xFF5555), AQUA(0x55FFFF);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    public Integer getColor() { return color; }
}
