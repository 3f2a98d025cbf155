// Stand-in for the game's MouseHandler (written for this project): the cursor in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double x, y;

    public void onMove(double x, double y) { this.x = x; this.y = y; }

    public double xpos() { return x; }

    public double ypos() { return y; }
}
