// Stand-in for the game's GuiGraphics (written for this project): fills and text drawn into the window's framebuffer image,
// through the pose's translate/scale and the scissor, at the window's GUI scale.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final Window window;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft mc, MultiBufferSource.BufferSource buffers) { window = mc.getWindow(); }

    public int guiWidth() { return window.getGuiScaledWidth(); }
    public int guiHeight() { return window.getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Matrix4f m = pose.pose();
        int s = window.getGuiScale();
        // Only the pose's scale and translation are applied; the game's GuiGraphics transforms by
        // the whole matrix, so any rotation in the pose is lost here.
        float ax = (m.m00() * x1 + m.m30()) * s, ay = (m.m11() * y1 + m.m31()) * s;
        float bx = (m.m00() * x2 + m.m30()) * s, by = (m.m11() * y2 + m.m31()) * s;
        int left = Math.round(Math.min(ax, bx)), top = Math.round(Math.min(ay, by));
        int right = Math.round(Math.max(ax, bx)), bottom = Math.round(Math.max(ay, by));
        Graphics2D g = canvas();
        g.setColor(new Color(color, true));
        g.fillRect(left, top, right - left, bottom - top);
        g.dispose();
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // As the game does, a colour with no alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) draw(font, text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        draw(font, text, x, y, color);
        return x + font.width(text);
    }

    private void draw(Font font, String text, int x, int y, int color) {
        Matrix4f m = pose.pose();
        int s = window.getGuiScale();
        Graphics2D g = canvas();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.translate(m.m30() * s, m.m31() * s);
        g.scale(m.m00() * s, m.m11() * s);
        g.setFont(font.awt);
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + font.ascent());
        g.dispose();
    }

    /** Clips later draws to the rectangle, in GUI coordinates, inside any enclosing one. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] r = {x1, y1, x2, y2};
        int[] outer = scissors.peek();
        if (outer != null) r = new int[]{Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        scissors.push(r);
    }

    public void disableScissor() { scissors.pop(); }

    /**
     * Every draw goes straight into the framebuffer image, so this does nothing, unlike the game's
     * flush, which ends the batched draws.
     */
    public void flush() { }

    private Graphics2D canvas() {
        Graphics2D g = window.framebuffer.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        int[] r = scissors.peek();
        int s = window.getGuiScale();
        if (r != null) g.clipRect(r[0] * s, r[1] * s, Math.max(0, r[2] - r[0]) * s, Math.max(0, r[3] - r[1]) * s);
        return g;
    }
}
